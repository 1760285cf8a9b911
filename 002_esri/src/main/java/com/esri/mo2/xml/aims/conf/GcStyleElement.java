package com.esri.mo2.xml.aims.conf;

/**
 * A geocode style by name with its field assignments (GCSTYLE).
 */
public class GcStyleElement
{
  private String name;
  private GcFieldElement[] gcFields;

  public GcStyleElement()
  {
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public GcFieldElement[] getGcFields()
  {
    return gcFields;
  }

  public void setGcFields(GcFieldElement[] gcFields)
  {
    this.gcFields = gcFields;
  }
}
