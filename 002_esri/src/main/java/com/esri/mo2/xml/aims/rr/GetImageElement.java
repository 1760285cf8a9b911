/*
 * Wraps the PROPERTIES of an image request; the requests registry writes it as GET_IMAGE with one
 * PROPERTIES child.
 */
package com.esri.mo2.xml.aims.rr;

/**
 * An image request (GET_IMAGE).
 */
public class GetImageElement
{
  private PropElement properties;

  public GetImageElement()
  {
  }

  public PropElement getProperties()
  {
    return properties;
  }

  public void setProperties(PropElement properties)
  {
    this.properties = properties;
  }
}
