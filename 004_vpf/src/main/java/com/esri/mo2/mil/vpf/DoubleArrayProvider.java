/*
 * Lets coordinate pairs of Float or Double values be read the same way, as a Double array.
 */
package com.esri.mo2.mil.vpf;

interface DoubleArrayProvider {
	Double[] getDoubleArray();
}
