/*
 * Holds three Double values; getDoubleArray returns that same stored array and toString prints
 * them as "a / b / c".
 */
package com.esri.mo2.mil.vpf;

class DoubleTriple implements DoubleArrayProvider
{
	private Double[] values;

	public DoubleTriple()
	{
		int c = 3;
		values = new Double[c];
	}

	public DoubleTriple(Double[] val)
	{
		values = val;
	}

	public String toString()
	{
		return new String(values[0].toString()+" / "+values[1].toString()+" / "+values[2].toString());
	}

	public java.lang.Double[] getDoubleArray()
	{
		return this.values;
	}
}
