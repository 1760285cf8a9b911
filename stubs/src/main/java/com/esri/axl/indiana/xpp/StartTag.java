/*
 * A stand-in for the pull parser of the map-server protocol library (com.esri.axl.indiana.xpp):
 * the name and attributes of one start tag, filled by XmlPullParser.readStartTag.
 */
package com.esri.axl.indiana.xpp;

import java.util.LinkedHashMap;
import java.util.Map;

public class StartTag
{
  String localName;
  Map attributes = new LinkedHashMap();

  public String getLocalName()
  {
    return localName;
  }

  /** The attribute's value, or null when the tag has none of that name. */
  public String getValue(String name)
  {
    return (String) attributes.get(name);
  }
}
