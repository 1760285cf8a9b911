package com.esri.mo2.ui.lyt;

import com.esri.mo2.map.core.Element;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * This class describes the clipboard element selection.
 */
public class ElementSelection implements Transferable, ClipboardOwner
{
  /**
   * Both flavors are set once by the static block below; if a class lookup fails, the flavor stays
   * null and the failure is only printed.
   */
  public static DataFlavor ElementFlavor, ElementsFlavor;
  /**
   * Filled from the static flavors when each instance is built, so it lists both flavors whichever
   * constructor was used.
   */
  private DataFlavor[] flavors = { ElementFlavor, ElementsFlavor };

  private Element element;
  private Elements elements;

  static
  {
    try
    {
      ElementFlavor = new DataFlavor(Class.forName("com.esri.mo2.ui.lyt.LayoutElement"), "LayoutElement");
      ElementsFlavor = new DataFlavor(Class.forName("com.esri.mo2.ui.lyt.Elements"), "Elements");
    }
    catch (ClassNotFoundException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Constructs a new <code>ElementSelection</code> object.
   *
   * @param element the element to be transferred
   */
  public ElementSelection(Element element)
  {
    // Only one of element and elements is set; the other stays null.
    this.element = element;
  }

  /**
   * Constructs a new <code>ElementSelection</code> object.
   *
   * @param newels the elements to be transferred
   */
  public ElementSelection(Elements newels)
  {
    this.elements = newels;
  }

  /**
   * Returns an array of <code>DataFlavor</code> objects indicating the flavors
   * the data can be provided in.
   *
   * @return an array of data flavors
   */
  public synchronized DataFlavor[] getTransferDataFlavors()
  {
    // Returns the internal array itself, so a caller that changes it changes this selection's
    // flavors.
    return flavors;
  }

  /**
   * Returns whether or not the specified data flavor is supported.
   *
   * @param flavor   the requested flavor for the data
   *
   * @return boolean  indicates whether the data flavor is supported
   */
  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    // A set single element decides the supported flavor; otherwise only the list flavor is
    // reported.
    if (element != null) {
      return (flavor.equals(ElementFlavor));
    } else {
      return (flavor.equals(ElementsFlavor));
    }
  }

  /**
   * Returns the Transferable object in the specified data flavor.
   *
   * @param flavor flavor for the returned Transferable object
   *
   * @return Object the element
   *
   * @exception UnsupportedFlavorException
   * @exception IOException
   */
  public synchronized Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
  {
    // Returns whichever field matches the flavor, which is null if the other constructor built
    // this selection.
    if (flavor.equals(ElementFlavor)) {
      return element;
    } else if (flavor.equals(ElementsFlavor)) {
      return elements;
    } else {
      throw new UnsupportedFlavorException(flavor);
    }
  }

  /**
   * Nothing is held that needs releasing when another owner takes the clipboard.
   */
  public void lostOwnership(Clipboard clip, Transferable tr)
  {
  }
}
