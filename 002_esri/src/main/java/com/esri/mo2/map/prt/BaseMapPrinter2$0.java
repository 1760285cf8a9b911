/*
 * Declares an empty package-private class with no members besides the implicit default
 * constructor.
 */
package com.esri.mo2.map.prt;

class BaseMapPrinter2$0 {}
