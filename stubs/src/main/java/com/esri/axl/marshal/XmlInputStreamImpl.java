/*
 * A stand-in for the XML marshalling library of the map-server protocol (com.esri.axl): the pull
 * reader, handing on to the JDK's StAX parser.
 */
package com.esri.axl.marshal;

import com.esri.axl.mapping.XmlMappingRegistry;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class XmlInputStreamImpl implements XmlInputStream
{
  private final InputStream input;
  private final XMLStreamReader reader;
  private XmlMappingRegistry mapping;
  private final PropertySet properties = new PropertySet();
  private boolean checkAttributes = true;
  private int nodeType = START_DOCUMENT;
  private String tag;
  private String content;
  private Map attributes = new LinkedHashMap();

  /**
   * @param in the document
   * @param mapping the mapping unMarshal reads objects with; may be null for pull reading
   * @param validate not used: documents are read without validation
   */
  public XmlInputStreamImpl(InputStream in, XmlMappingRegistry mapping, boolean validate) throws IOException
  {
    this.input = in;
    this.mapping = mapping;
    try {
      XMLInputFactory f = XMLInputFactory.newInstance();
      f.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
      f.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
      reader = f.createXMLStreamReader(in);
    } catch (XMLStreamException e) {
      throw new UnMarshallingException(e.getMessage());
    }
  }

  public void nextNode() throws IOException
  {
    if (nodeType == END_DOCUMENT) {
      return;
    }
    try {
      while (reader.hasNext()) {
        int ev = reader.next();
        switch (ev) {
          case XMLStreamConstants.START_ELEMENT:
            nodeType = START_TAG;
            tag = reader.getLocalName();
            content = null;
            attributes = new LinkedHashMap();
            for (int i = 0; i < reader.getAttributeCount(); i++) {
              attributes.put(reader.getAttributeLocalName(i), reader.getAttributeValue(i));
            }
            return;
          case XMLStreamConstants.END_ELEMENT:
            nodeType = END_TAG;
            tag = reader.getLocalName();
            content = null;
            attributes = new LinkedHashMap();
            return;
          case XMLStreamConstants.CHARACTERS:
          case XMLStreamConstants.CDATA:
            if (reader.isWhiteSpace() || reader.getText().trim().length() == 0) {
              continue;
            }
            nodeType = CONTENT;
            content = reader.getText();
            return;
          case XMLStreamConstants.END_DOCUMENT:
            nodeType = END_DOCUMENT;
            return;
          default:
            // comments, processing instructions and the like are not nodes here
        }
      }
      nodeType = END_DOCUMENT;
    } catch (XMLStreamException e) {
      nodeType = END_DOCUMENT;
      throw new UnMarshallingException(e.getMessage());
    }
  }

  public boolean atEnd()
  {
    return nodeType == END_DOCUMENT;
  }

  public int getNodeType()
  {
    return nodeType;
  }

  public String getStartTag()
  {
    return tag == null ? "" : tag;
  }

  public String getAttributeValue(String name)
  {
    return (String) attributes.get(name);
  }

  /** All attributes of the current start tag, in document order. */
  public Map getAttributes()
  {
    return attributes;
  }

  public String getContent()
  {
    return content;
  }

  public void setMapping(XmlMappingRegistry registry)
  {
    this.mapping = registry;
  }

  public PropertySet getPropertySet()
  {
    return properties;
  }

  public Object unMarshal(Class type) throws IOException, UnMarshallingException
  {
    if (mapping == null) {
      throw new UnMarshallingException("No mapping to read " + type.getName());
    }
    return mapping.unMarshal(this, type);
  }

  public void setCheckAttributes(boolean check)
  {
    this.checkAttributes = check;
  }

  public boolean getCheckAttributes()
  {
    return checkAttributes;
  }

  public String getEncoding()
  {
    String enc = reader.getCharacterEncodingScheme();
    return enc != null ? enc : reader.getEncoding();
  }

  public void close() throws IOException
  {
    try {
      reader.close();
    } catch (XMLStreamException e) {
      throw new IOException(e.getMessage());
    }
    input.close();
  }
}
