/*
 * Describes one logical SDC field: its name and display settings, the physical field that holds
 * its data and its offset there, and processPhysData, which turns raw physical data into the
 * field's value.
 */
package com.esri.mo2.file.sdc;

interface SdcFieldDescriptor {

  public void setName(String name);
  public String getName();

  public void setLength(int length);
  public int getLength();

  public void setPrecision(int precision);
  public int getPrecision();

  public void setFieldNameLength(int fieldNameLength);
  public int getFieldNameLength();

  public void setPhysField(PhysicalField physField);
  public PhysicalField getPhysField();

  public void setPhysFieldNumber(int physFieldNumber);
  public int getPhysFieldNumber();

  public void setDataOffset(int dataOffset);

  public int getType();

  public Object processPhysData(Object data);

}
