/*
 * Parses an AIMS configuration XML stream into an ArcXmlElement tree once, in the constructor, and
 * keeps the root and the document encoding for the two getters. The credentials handler and
 * environment go into the stream's property set under the keys uhandler and environment, so the
 * unmarshalling code can look them up. Unmarshalling failures are rethrown as the prj package's
 * UnMarshallingException.
 */
package com.esri.mo2.xml.aims.conf;

import com.esri.axl.mapping.XmlMappingRegistry;
import com.esri.axl.marshal.UnMarshallingException;
import com.esri.axl.marshal.XmlInputStream;
import com.esri.axl.marshal.XmlInputStreamImpl;
import com.esri.mo2.map.prj.UserCredentialsHandler;
import com.esri.mo2.util.Environment;
import com.esri.mo2.xml.aims.shr.RegistryFactory;

import java.io.IOException;
import java.io.InputStream;

public final class ProjectTreeLoader
{
  private ArcXmlElement projectTreeRoot = null;
  private String encoding = null;
  private XmlMappingRegistry registry;
  
  public ProjectTreeLoader(InputStream in, UserCredentialsHandler ch, Environment env)
    throws IOException
  {
    try
    {
      this.registry = RegistryFactory.getAimsConfigRegistry();
      XmlInputStream xis = new XmlInputStreamImpl(in, this.registry, false);
      xis.setCheckAttributes(false);
      // The properties are added before unMarshal is called, so they are in place while the tree
      // is built.
      xis.getPropertySet().addProperty("uhandler", ch);
      xis.getPropertySet().addProperty("environment", env);
      this.projectTreeRoot = ((ArcXmlElement)xis.unMarshal(
        arcXmlElementClass == null ? (arcXmlElementClass = loadClass("com.esri.mo2.xml.aims.conf.ArcXmlElement")) : arcXmlElementClass));
      this.encoding = xis.getEncoding();
      xis.close();
    }
    catch (UnMarshallingException e)
    {
      // Keep only the last word of the message, without its trailing character
      throw new com.esri.mo2.xml.prj.UnMarshallingException(e
        .getMessage()
        .substring(e.getMessage().lastIndexOf(' ') + 1, e
        .getMessage().length() - 1));
    }
  }
  
  public String getEncoding()
  {
    return this.encoding;
  }
  
  public ArcXmlElement getProjectTreeRoot()
  {
    return this.projectTreeRoot;
  }
  
  /**
   * Filled on the constructor's first call through loadClass and reused by later constructions.
   */
  static Class arcXmlElementClass;

  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // A missing class becomes an unchecked NoClassDefFoundError whose cause is the
      // ClassNotFoundException, so callers need no checked handling.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e); } }
}
