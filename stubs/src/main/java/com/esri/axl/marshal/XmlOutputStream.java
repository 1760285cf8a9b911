/*
 * A stand-in for the XML marshalling library of the map-server protocol (com.esri.axl): writes
 * XML tag by tag, or whole objects through a mapping.
 */
package com.esri.axl.marshal;

import com.esri.axl.mapping.XmlMappingRegistry;

import java.io.IOException;

public interface XmlOutputStream
{
  /** Opens an element; attributes written next go onto it. The namespace may be null. */
  void writeStartTag(String namespace, String name) throws IOException;

  /** Adds an attribute to the element just opened; a null value writes nothing. */
  void writeAttribute(String name, String value) throws IOException;

  void writeContent(String text) throws IOException;

  /** Closes the innermost open element. */
  void writeEndTag() throws IOException;

  /** Writes the object as the element its class is mapped to. */
  void marshal(Object value) throws IOException;

  void setMapping(XmlMappingRegistry registry);

  PropertySet getPropertySet();

  void flush() throws IOException;

  void close() throws IOException;
}
