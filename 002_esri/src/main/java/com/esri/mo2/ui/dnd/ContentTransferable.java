/*
 * Offers an array of Content items, wrapped in a Contents object, under the single content flavor;
 * ContentDndHandler creates one when a drag starts and reads it back on drop.
 */
package com.esri.mo2.ui.dnd;

import com.esri.mo2.src.sys.Content;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class ContentTransferable implements Transferable
{
  private static final DataFlavor[] flavors = new DataFlavor[] 
  {ContentFlavor.getFlavor()};
  private Contents contents = null;

  public ContentTransferable(Content[] contents)
  {
    this.contents = new Contents(contents);
  }

  public DataFlavor[] getTransferDataFlavors()
  {
    // Returns a copy so callers cannot alter the shared static array.
    return flavors.clone();
  }

  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    return flavor.equals(ContentFlavor.getFlavor());
  }

  public Object getTransferData(DataFlavor flavor)
    throws UnsupportedFlavorException, IOException
  {
    // Any other flavor throws UnsupportedFlavorException.
    if (isDataFlavorSupported(flavor))
    {
      return contents;
    }
    else
    {
      throw new UnsupportedFlavorException(flavor);
    }
  }
}
