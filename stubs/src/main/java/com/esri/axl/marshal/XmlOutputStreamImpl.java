/*
 * A stand-in for the XML marshalling library of the map-server protocol (com.esri.axl): writes
 * XML text, one element a line, escaping attribute values and text.
 */
package com.esri.axl.marshal;

import com.esri.axl.mapping.XmlMappingRegistry;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

public class XmlOutputStreamImpl implements XmlOutputStream
{
  private final Writer out;
  private XmlMappingRegistry mapping;
  private final PropertySet properties = new PropertySet();
  private final ArrayList open = new ArrayList();
  /** the last start tag still takes attributes */
  private boolean tagOpen;
  /** the innermost element has children or text */
  private boolean hasContent;

  /**
   * @param os where the document goes
   * @param mapping the mapping marshal writes objects with; may be null
   * @param encoding the document's encoding; when given, an XML declaration naming it starts the
   *          document, else UTF-8 is written without one
   * @param validate not used
   */
  public XmlOutputStreamImpl(OutputStream os, XmlMappingRegistry mapping, String encoding, boolean validate) throws IOException
  {
    boolean declared = encoding != null && encoding.length() > 0;
    this.out = new OutputStreamWriter(os, declared ? encoding : "UTF-8");
    this.mapping = mapping;
    if (declared) {
      out.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n");
    }
  }

  private void closeStartTag(boolean children) throws IOException
  {
    if (tagOpen) {
      out.write('>');
      tagOpen = false;
    }
    if (children) {
      hasContent = true;
    }
  }

  public void writeStartTag(String namespace, String name) throws IOException
  {
    closeStartTag(true);
    if (!open.isEmpty()) {
      out.write('\n');
      for (int i = 0; i < open.size(); i++) {
        out.write("  ");
      }
    }
    String qname = namespace == null || namespace.length() == 0 ? name : namespace + ":" + name;
    out.write('<');
    out.write(qname);
    open.add(qname);
    tagOpen = true;
    hasContent = false;
  }

  public void writeAttribute(String name, String value) throws IOException
  {
    if (!tagOpen) {
      throw new IOException("No start tag to take the attribute " + name);
    }
    if (value == null) {
      return;
    }
    out.write(' ');
    out.write(name);
    out.write("=\"");
    out.write(escape(value, true));
    out.write('"');
  }

  public void writeContent(String text) throws IOException
  {
    closeStartTag(false);
    out.write(escape(text, false));
    hasContent = true;
  }

  public void writeEndTag() throws IOException
  {
    if (open.isEmpty()) {
      throw new IOException("No element to close");
    }
    String name = (String) open.remove(open.size() - 1);
    if (tagOpen) {
      out.write("/>");
      tagOpen = false;
    } else {
      if (hasContent) {
        out.write('\n');
        for (int i = 0; i < open.size(); i++) {
          out.write("  ");
        }
      }
      out.write("</" + name + ">");
    }
    hasContent = true;
    if (open.isEmpty()) {
      out.write('\n');
    }
  }

  public void marshal(Object value) throws IOException
  {
    if (mapping == null) {
      throw new IOException("No mapping to write " + value.getClass().getName());
    }
    mapping.marshal(this, value);
  }

  public void setMapping(XmlMappingRegistry registry)
  {
    this.mapping = registry;
  }

  public PropertySet getPropertySet()
  {
    return properties;
  }

  public void flush() throws IOException
  {
    out.flush();
  }

  /** Closes the elements still open, then the stream. */
  public void close() throws IOException
  {
    while (!open.isEmpty()) {
      writeEndTag();
    }
    out.flush();
    out.close();
  }

  static String escape(String s, boolean attribute)
  {
    StringBuilder b = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '<': b.append("&lt;"); break;
        case '>': b.append("&gt;"); break;
        case '&': b.append("&amp;"); break;
        case '"': if (attribute) { b.append("&quot;"); } else { b.append(c); } break;
        case '\n': if (attribute) { b.append("&#10;"); } else { b.append(c); } break;
        default: b.append(c);
      }
    }
    return b.toString();
  }
}
