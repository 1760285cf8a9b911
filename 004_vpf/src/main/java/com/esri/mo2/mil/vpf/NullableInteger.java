/*
 * Wraps an Integer that may be null; toString gives "<X_null>" when it is null or
 * VPFBaseRow.bypassFlag is set.
 */
package com.esri.mo2.mil.vpf;

class NullableInteger
{
	private Integer value;

	public NullableInteger()
	{
		value = null;
	}

	public NullableInteger(Integer v)
	{
		value = v;
	}

	public String toString()
	{
		if(value != null)
		{
			if( VPFBaseRow.bypassFlag == false )
			{
				return ( value.toString() );
			}
		}
		return ("<X_null>");
	}
}
