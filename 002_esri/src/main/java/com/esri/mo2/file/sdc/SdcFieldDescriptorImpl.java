/*
 * Descriptor for a numeric field read from a bit stream; getType always reports 8, and length
 * defaults to 18. The constructor reads a flag bit, reads past an 8-byte value when the flag is
 * set, and then reads two 5-bit var ints.
 */
package com.esri.mo2.file.sdc;

import java.io.IOException;

class SdcFieldDescriptorImpl
  implements SdcFieldDescriptor
{

  private String name;
  private int length=18;
  private int precision;
  private int fieldNameLength;
  private PhysicalField physField;
  private int physFieldNumber;
  private int dataOffset;
  private boolean hasLongValue;


  SdcFieldDescriptorImpl(IntelBitInputStream in)
    throws IOException
  {
      hasLongValue=in.readBoolean();

    
    // the stored value is read past but not kept
    if(hasLongValue){Double.longBitsToDouble(in.readLong());}
    setPrecision(in.readVarInt(5));
    setPrecision(in.readVarInt(5));
  }


  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setLength(int length) {
    this.length = length;
  }

  public int getLength() {
    return length;
  }

  public void setPrecision(int precision) {
    this.precision = precision;
  }

  public int getPrecision() {
    return precision;
  }

  public void setFieldNameLength(int fieldNameLength) {
    this.fieldNameLength = fieldNameLength;
  }

  public int getFieldNameLength() {
    return fieldNameLength;
  }

  public void setPhysField(PhysicalField physField) {
    this.physField = physField;
  }

  public PhysicalField getPhysField() {
    return physField;
  }

  public void setPhysFieldNumber(int physFieldNumber) {
    this.physFieldNumber = physFieldNumber;
  }

  public int getPhysFieldNumber() {
    return physFieldNumber;
  }

  public void setDataOffset(int dataOffset) {
    this.dataOffset = dataOffset;
  }

  public int getType() {
	return 8;
  }

  /**
   * Numbers pass through unchanged and null stays null. Anything else has its value extracted, is
   * parsed as a double from its text, and becomes null if it does not parse; for example, "12.5"
   * gives 12.5.
   */
  public Object processPhysData(Object data) {
	if (null != data && !(data instanceof Number) ){
	Object o = extractValue(data);
	try{
	return Double.valueOf(o.toString()); 
	}catch(NumberFormatException e1){
	return null;
	}
	}else{
    return data;
	}
  }

  private Object extractValue(Object data) {
    switch(physField.getCompressorCode()) {
      case 21:
      case 22:
        // For compressor codes 21 and 22 the data is an object array, and dataOffset counts in
        // steps of 4, so offset 8 selects element 2.
        int idx = dataOffset >> 2;
        return ((Object[])data)[idx];

      default:
        return data;
    }
  }
}
