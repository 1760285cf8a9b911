package com.esri.mo2.xml.aims.rr;

/**
 * One address value of a geocode request, by the style's input tag id (GCTAG).
 */
public class GcTagElement
{
  private String id;
  private String value;

  public GcTagElement()
  {
  }

  public String getId()
  {
    return id;
  }

  public void setId(String id)
  {
    this.id = id;
  }

  public String getValue()
  {
    return value;
  }

  public void setValue(String value)
  {
    this.value = value;
  }
}
