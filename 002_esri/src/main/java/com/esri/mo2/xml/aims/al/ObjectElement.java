/*
 * An element type with no state and only a no-argument constructor.
 */
package com.esri.mo2.xml.aims.al;

public class ObjectElement
{
  public ObjectElement()
  {
  }
}
