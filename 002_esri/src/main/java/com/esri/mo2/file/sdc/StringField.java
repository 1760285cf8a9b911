/*
 * Describes a text logical field and turns decoded physical values into strings. The constructor
 * reads the flags and length from the header stream and skips the optional parts that follow.
 * processPhysData takes one element for array-valued compressor codes and returns its text.
 */
package com.esri.mo2.file.sdc;

import java.io.IOException;

/**
 * String SDC specific field information class.
 * 
 */
class StringField implements SdcFieldDescriptor
{
	private String name;
	private int length, precision, fieldNameLength;
	private PhysicalField physField;
	private int physFieldNumber;
	
	private int flags;
	
	private int dataOffset;
	
	private boolean hasDomain;
	private boolean isSigned;
	
	/**
	 * The default length of 255 is replaced by the stored length. Two extra bytes follow when any
	 * bit of the flags' upper byte is set, as with flags 0x0100. After them come a domain flag
	 * and, only inside a domain, a signed flag and possibly one value.
	 */
	StringField(IntelBitInputStream ltbis) throws IOException
	{
		length = 255;
		flags = ltbis.readVarInt(5);
		setLength(ltbis.readVarInt(5));
		// Remaining descriptor values are read but not kept
		if ((flags & 0xff00) != 0)
		{
			ltbis.read();
			ltbis.read();
		}
		hasDomain = ltbis.readBoolean();
		if (hasDomain)
		{
			isSigned = ltbis.readBoolean();
			if (isSigned)
				ltbis.readVarInt(5);
		}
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
		return 1;
	}
	
	/**
	 * Null stays null; any other value becomes the text of the extracted value, so the number 7
	 * becomes "7".
	 */
	public Object processPhysData(Object physData)
	{
		return physData!=null ? extractValue(physData).toString() : null;
	}
	
	/**
	 * For compressor codes 21 and 22 the physical value is an array indexed by dataOffset >> 2, so
	 * an offset of 4 selects index 1; for all other codes the value is returned as it is.
	 */
	private Object extractValue(Object physData)
	{
		switch (physField.getCompressorCode())
		{
		case 21:
		case 22:
			int pos = dataOffset >> 2;
			return ((Object[])physData)[pos];
			
		default:
		}
		return physData;
	}
}
