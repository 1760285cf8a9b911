/*
 * Describes a field by name, integer type code, size and precision. createField builds a new
 * BaseField from the four current values on each call. ExtensionHelper fills one from a stored
 * query parameter when saving.
 */
package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.feat.Field;

public class FieldElement
{
  private String name;
  private int type;
  private int size;
  private int precision;

  public FieldElement()
  {
  }

	
  public Field createField()
  {
    return new BaseField(getName(), getType(), getSize(), getPrecision());
  }
 
  public void setType(int type)
  {
    this.type=type;
  } 
  
  public int getType()
  {
    return type;
  }

  public void setName(String name)
  {
    this.name=name;
  } 
  
  public String getName()
  {
    return name;
  }

  public void setSize(int size)
  {
    this.size=size;
  } 
  
  public int getSize()
  {
    return size;
  }
  
  public void setPrecision(int precision)
  {
    this.precision=precision;
  } 
  
  public int getPrecision()
  {
    return precision;
  }
}
