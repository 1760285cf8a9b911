/*
 * A stand-in for the XML marshalling library of the map-server protocol (com.esri.axl): named
 * values that the caller hands to the mappings while a document is read or written.
 */
package com.esri.axl.marshal;

import java.util.HashMap;

public class PropertySet
{
  private final HashMap values = new HashMap();

  public void addProperty(String name, Object value)
  {
    values.put(name, value);
  }

  public Object getProperty(String name)
  {
    return values.get(name);
  }
}
