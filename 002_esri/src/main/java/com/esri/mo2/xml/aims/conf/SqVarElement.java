package com.esri.mo2.xml.aims.conf;

/**
 * The one parameter of a stored query: its position, name and field (SQVAR).
 */
public class SqVarElement
{
  private int position;
  private String name;
  private FieldElement field;

  public SqVarElement()
  {
  }

  public int getPosition()
  {
    return position;
  }

  public void setPosition(int position)
  {
    this.position = position;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public FieldElement getField()
  {
    return field;
  }

  public void setField(FieldElement field)
  {
    this.field = field;
  }
}
