/*
 * Wraps a Double array as a coordinate pair. getDoubleArray returns the stored array itself, so
 * changes made through it show in this pair.
 */
package com.esri.mo2.mil.vpf;

class DoubleCoordPair implements DoubleArrayProvider {
	private Double[] values;
	
	public DoubleCoordPair() {
		values = new Double[2];
	}
	
	public DoubleCoordPair(Double[] values) {
		this.values = values;
	}
	
	public String toString(){
		return new String(values[0].toString() + " / " + values[1].toString());
	}
	
	public Double[] getDoubleArray() {
		return values;
	}
}
