/*
 * A name and value pair of strings; FolderElement copies each pair into the argument map it hands
 * to a layer source factory.
 */
package com.esri.mo2.xml.aims.conf;

public class AttributeElement
{
  private String name;
  private String value;

  public AttributeElement()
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

  public String getValue()
  {
    return value;
  }

  public void setValue(String value)
  {
    this.value = value;
  }
}
