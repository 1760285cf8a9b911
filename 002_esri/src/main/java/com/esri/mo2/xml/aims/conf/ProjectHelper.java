package com.esri.mo2.xml.aims.conf;

import com.esri.axl.marshal.XmlOutputStream;
import com.esri.axl.marshal.XmlOutputStreamImpl;
import com.esri.mo2.xml.aims.shr.RegistryFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Writes a map project's tree.
 */
public class ProjectHelper
{
  private ProjectHelper()
  {
  }

  /**
   * Writes the tree as an ARCXML document and closes the stream. A null encoding writes UTF-8.
   */
  public static void saveProjectTree(ArcXmlElement root, OutputStream out, String encoding, Locale locale)
    throws IOException
  {
    XmlOutputStream xml = new XmlOutputStreamImpl(out, RegistryFactory.getAimsConfigRegistry(),
      encoding == null ? "UTF-8" : encoding, false);
    xml.getPropertySet().addProperty("Locale", locale);
    try
    {
      xml.marshal(root);
    }
    catch (IOException e)
    {
      out.close();
      throw e;
    }
    xml.close();
  }
}
