/*
 * A stand-in for the pull parser of the map-server protocol library (com.esri.axl.indiana.xpp),
 * handing on to the JDK's StAX parser.
 */
package com.esri.axl.indiana.xpp;

import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class XmlPullParser
{
  public static final byte END_DOCUMENT = 1;
  public static final byte START_TAG = 2;
  public static final byte END_TAG = 3;
  public static final byte CONTENT = 4;

  private XMLStreamReader reader;
  private boolean mixedContent = true;
  private String content;

  /** When false, text of blanks only between tags is not reported. */
  public void setMixedContent(boolean mixed)
  {
    this.mixedContent = mixed;
  }

  /** The document is read lazily; errors in it come from next(). */
  public void setInput(Reader in)
  {
    try {
      XMLInputFactory f = XMLInputFactory.newInstance();
      f.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
      f.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
      reader = f.createXMLStreamReader(in);
    } catch (XMLStreamException e) {
      throw new IllegalArgumentException(e.getMessage());
    }
  }

  public byte next() throws IOException
  {
    try {
      while (reader.hasNext()) {
        int ev = reader.next();
        switch (ev) {
          case XMLStreamConstants.START_ELEMENT:
            return START_TAG;
          case XMLStreamConstants.END_ELEMENT:
            return END_TAG;
          case XMLStreamConstants.CHARACTERS:
          case XMLStreamConstants.CDATA:
            if (!mixedContent && reader.getText().trim().length() == 0) {
              continue;
            }
            content = reader.getText();
            return CONTENT;
          case XMLStreamConstants.END_DOCUMENT:
            return END_DOCUMENT;
          default:
        }
      }
      return END_DOCUMENT;
    } catch (XMLStreamException e) {
      throw new IOException(e.getMessage());
    }
  }

  public void readStartTag(StartTag tag)
  {
    tag.localName = reader.getLocalName();
    tag.attributes = new LinkedHashMap();
    for (int i = 0; i < reader.getAttributeCount(); i++) {
      tag.attributes.put(reader.getAttributeLocalName(i), reader.getAttributeValue(i));
    }
  }

  public String readContent()
  {
    return content;
  }
}
