/*
 * Wraps a Float array as a coordinate pair. getDoubleArray builds a new Double array on each call,
 * so changes to the result never reach this pair.
 */
package com.esri.mo2.mil.vpf;

class FloatCoordPair implements DoubleArrayProvider {
	private Float[] values;
	
	public FloatCoordPair() {
		values = new Float[2];
	}
	public FloatCoordPair(Float[] values) {
		this.values = values;
	}
	
	public String toString(){
		return new String(values[0].toString() + " / " + values[1].toString());
	}
	
	public Double[] getDoubleArray() {
		Double[] ret = new Double[2];
		ret[0] = new Double(values[0].doubleValue());
		ret[1] = new Double(values[1].doubleValue());
		return ret;
	}
}
