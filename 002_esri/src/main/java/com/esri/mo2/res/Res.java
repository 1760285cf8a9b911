/*
 * Holds one public, mutable static int, resourceId, which starts at zero.
 */
package com.esri.mo2.res;

public class Res {
   public static int resourceId;
}
