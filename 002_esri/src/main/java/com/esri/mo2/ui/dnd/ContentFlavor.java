/*
 * Holds the single DataFlavor for passing a Contents object as a JVM-local object reference; it is
 * built once when the class loads and handed out by getFlavor.
 */
package com.esri.mo2.ui.dnd;

import java.awt.datatransfer.DataFlavor;

public class ContentFlavor extends DataFlavor
{
  private ContentFlavor() throws ClassNotFoundException
  {
	  // The Contents class is loaded by name on first use and cached in contentsClass.
	  super("application/x-java-jvm-local-objectref;class=" + ((contentsClass == null) ? (contentsClass = loadClass("com.esri.mo2.ui.dnd.Contents")) : contentsClass).getName());
  }

  /**
   * If construction fails the exception is printed and getFlavor returns null.
   */
  private static final ContentFlavor flavor = createFlavor();

  private static ContentFlavor createFlavor()
  {
    ContentFlavor flavor = null;
    try
    {
      flavor = new ContentFlavor();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return flavor;
  }

  public static ContentFlavor getFlavor()
  {
    return flavor;
  }
  
  				static Class contentsClass;
				
					 				static Class loadClass(String name)
		{
			try
			{
				return Class.forName(name);
			}
			catch (ClassNotFoundException ex)
			{
				NoClassDefFoundError e = new NoClassDefFoundError();
				e.initCause(ex);
				throw e;
			}
		}
		
}
