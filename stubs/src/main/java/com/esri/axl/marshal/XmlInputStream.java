/*
 * A stand-in for the XML marshalling library of the map-server protocol (com.esri.axl): a pull
 * reader over an XML document (node types: 0 before the first node, 1 end of document, 2 start
 * tag, 3 end tag, 4 text) that can also read a whole element into an object through a mapping.
 */
package com.esri.axl.marshal;

import com.esri.axl.mapping.XmlMappingRegistry;

import java.io.IOException;

public interface XmlInputStream
{
  int START_DOCUMENT = 0;
  int END_DOCUMENT = 1;
  int START_TAG = 2;
  int END_TAG = 3;
  int CONTENT = 4;

  /** Moves to the next node; blank text is skipped. */
  void nextNode() throws IOException;

  boolean atEnd();

  int getNodeType();

  /** The name of the current start or end tag. */
  String getStartTag();

  /** An attribute of the current start tag, or null. */
  String getAttributeValue(String name);

  /** Every attribute of the current start tag, by name. */
  java.util.Map getAttributes();

  /** The text of the current text node. */
  String getContent();

  void setMapping(XmlMappingRegistry registry);

  PropertySet getPropertySet();

  /**
   * Reads the next element that the mapping names for the class (the current one, when it is
   * that start tag) into an object. The stream is left on that element's end tag.
   */
  Object unMarshal(Class type) throws IOException, UnMarshallingException;

  /** When true, an attribute that the mapping does not name is an error. */
  void setCheckAttributes(boolean check);

  boolean getCheckAttributes();

  String getEncoding();

  void close() throws IOException;
}
