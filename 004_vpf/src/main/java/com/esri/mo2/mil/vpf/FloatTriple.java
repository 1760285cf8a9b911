/*
 * Holds three Float values, printed as "a / b / c" and handed out as Double values.
 */
package com.esri.mo2.mil.vpf;

class FloatTriple implements DoubleArrayProvider
{
	private Float[] values;

	public FloatTriple()
	{
		int c = 3;
		values = new Float[c];
	}

	public FloatTriple(Float[] val)
	{
		values = val;
	}

	public String toString()
	{
		return new String(values[0].toString()+" / "+values[1].toString()+" / "+values[2].toString());
	}

	/**
	 * Builds a new Double array from the first three floats, so callers never get the stored array
	 * and changes to the result do not reach this object.
	 */
	public java.lang.Double[] getDoubleArray()
	{
		Double[] doubleValues = new Double[3];
		doubleValues[0] = new Double(values[0].doubleValue());
		doubleValues[1] = new Double(values[1].doubleValue());
		doubleValues[2] = new Double(values[2].doubleValue());
		return doubleValues;
	}
}
