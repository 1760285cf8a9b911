/*
 * Describes an integer logical field taken from an SDC field header and converts decoded physical
 * values to integers. The constructor consumes this type's descriptor bits from the shared header
 * stream. processPhysData passes numbers through as they are and parses the text of any other
 * value.
 */
package com.esri.mo2.file.sdc;

import java.io.IOException;

/**
 * Integer SDC specific field information class.
 * 
 */
class IntegerField implements SdcFieldDescriptor
{
	private String name;
	private int length, precision, fieldNameLength;
	private PhysicalField physField;
	private int physFieldNumber;
	
	private int dataOffset;
	
	private boolean hasExtra;
	
	/**
	 * Reads one flag and one or two variable-length values only to move the stream past them.
	 * length is fixed at 18 and precision at 0.
	 */
	IntegerField(IntelBitInputStream ltbis) throws IOException
	{
		length = 18;
		precision = 0;
		
		hasExtra = ltbis.readBoolean();

		if (hasExtra)
			ltbis.readVarInt(5);	// value not kept
		ltbis.readVarInt(5);	// value not kept
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setLength(int length)
	{
		this.length = length;
	}
	
	public int getLength()
	{
		return length;
	}
	
	public void setPrecision(int precision)
	{
		this.precision = precision;
	}
	
	public int getPrecision()
	{
		return precision;
	}
	
	public void setFieldNameLength(int len)
	{
		fieldNameLength = len;
	}
	
	public int getFieldNameLength()
	{
		return fieldNameLength;
	}
	
	public void setPhysField(PhysicalField field)
	{
		physField = field;
	}
	
	public PhysicalField getPhysField()
	{
		return physField;
	}
	
	public void setPhysFieldNumber(int num)
	{
		physFieldNumber = num;
	}
	
	public int getPhysFieldNumber()
	{
		return physFieldNumber;
	}
	
	public void setDataOffset(int i)
	{
		dataOffset = i;
	}
	
	public int getType()
	{
		return 4;
	}
	
	/**
	 * Null and any Number pass through unchanged, so a Long stays a Long. Any other value becomes
	 * an Integer through its text, or null if the text does not parse, as with "12a".
	 */
	public Object processPhysData(Object physData)
	{
		if (physData ==null || (physData instanceof Number))
			return physData;
		Object o = extractValue(physData);
		try
		{
			return Integer.valueOf(o.toString());
		}
		catch (NumberFormatException nfe)
		{
		}
		return null;
	}
	
	/**
	 * For compressor codes 21 and 22 the physical value is an array, and dataOffset selects one
	 * element: an offset of 8 picks index 2 (8 >> 2).
	 */
	private Object extractValue(Object physData)
	{
		switch (physField.getCompressorCode())
		{
		case 21:
		case 22:
			int pos = dataOffset >> 2;
			return ((Object[]) physData)[pos];
			
		default:
		}
		return physData;
	}
}
