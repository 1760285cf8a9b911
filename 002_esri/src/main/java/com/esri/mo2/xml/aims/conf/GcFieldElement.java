package com.esri.mo2.xml.aims.conf;

/**
 * One geocode definition tag (id) and the layer field that feeds it (GCFIELD).
 */
public class GcFieldElement
{
  private String id;
  private String name;

  public GcFieldElement()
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

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }
}
