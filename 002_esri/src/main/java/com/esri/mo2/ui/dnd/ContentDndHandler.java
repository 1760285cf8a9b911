/*
 * Carries catalog selections onto a map by drag and drop. On a drag, getTransferable wraps the
 * CatalogTree's selected Content items in a ContentTransferable, and getDragCursor builds a custom
 * cursor from an icon resource. On a drop, handleDrop reads the Contents object from the event and
 * passes it to a ContentDropTask on a new thread. That task finds a Map through the component,
 * adds the contents and redraws.
 */
package com.esri.mo2.ui.dnd;

import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.cat.CatalogTree;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.Resource;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.IOException;
import java.lang.reflect.Method;

public class ContentDndHandler extends BaseDndHandler
{
  /**
   * Built from null and used here only to report the supported flavors.
   */
  private ContentTransferable transferable = new ContentTransferable(null);

  public ContentDndHandler()
  {
  }

  public DataFlavor[] getSupportedDataFlavors()
  {
    return transferable.getTransferDataFlavors();
  }

  public static String getDataFlavorString()
  {
    return "com.esri.mo2.ui.dnd.ContentFlavor";
  }

  /**
   * Returns a transferable only for a CatalogTree with a non-empty selection whose checked items
   * can each supply a Layer; with stopOnFirst set, only the first item is checked. A null result
   * makes DndManager log that no transferable was created.
   */
  public Transferable getTransferable(DragGestureEvent evt)
  {
   boolean stopOnFirst = BaseDndHandler.stopOnFirst;
    Content[] contents = null;
    boolean ok = true;
    if (m_component instanceof CatalogTree)
    {
      contents = ((CatalogTree)m_component).getSelectionData();
      if (contents != null && contents.length > 0)
      {
        for (int i = 0; i < contents.length; i++)
        {
          ok = ok && contents[i].isContentTypeAvailable(Layer.class.getName());

          if (stopOnFirst) break;
        }
        if (ok) 
        {
          return new ContentTransferable(contents);
        }
      }
    }
    return null;
  }
	  
	  public Cursor getDragCursor() {
	    boolean stopOnFirst = BaseDndHandler.stopOnFirst;
	    Toolkit toolKit = null;
	    Cursor treeDragCursor = null;
	    // The 32-pixel icon is the default; the 64-pixel one is used only when the best cursor
	    // size the toolkit offers for a 32x32 request is exactly 64x64.
	    String ContentFormat =  "cur/ContentDrag32.gif" ;
	   toolKit = Toolkit.getDefaultToolkit();
	   Dimension dimension = toolKit.getBestCursorSize(32, 32);
        if ((dimension.width== 64) && (dimension.height== 64)) {
          ContentFormat ="cur/ContentDrag64.gif" ;
       } 
	    // The hotspot is (2,3) when os.name is "Mac OS X" and (6,5) otherwise.
	    treeDragCursor = toolKit.createCustomCursor(
	        Resource.getIcon(ContentFormat),  ((System.getProperty("os.name")).equals("Mac OS X"))?new Point(2,3):new Point(6,5),
 "ContentDrag");
   // While Action.popupCount is nonzero, each call inverts the shared stopOnFirst flag.
   if (Action.popupCount != 0 ) BaseDndHandler.stopOnFirst =! stopOnFirst;
	    return treeDragCursor;
	  }
	  
	/**
	 * Reads the event's own transferable rather than tr. The map update runs on a new thread, so
	 * this returns before the contents are added; with stopOnFirst set it goes on to rejectDrop
	 * even after starting the task. A failed read ends the drop with dropComplete(false).
	 */
	public void handleDrop(Transferable tr, DropTargetDropEvent evt) throws Exception
  {
   boolean stopOnFirst = BaseDndHandler.stopOnFirst;
    Transferable transferable = null;

    transferable = evt.getTransferable();
    try
    {

      if (evt.isDataFlavorSupported(ContentFlavor.getFlavor()))
      {
        Contents contents = (Contents)transferable.getTransferData(ContentFlavor.getFlavor());
        ContentDropTask task = new ContentDropTask(contents);
        new Thread(task).start();
       if (!stopOnFirst) return;
      }
     evt.rejectDrop();
    }
    catch (IOException e)
    {
      e.printStackTrace();
      evt.dropComplete(false);
    }
    catch (UnsupportedFlavorException e)
    {
      e.printStackTrace();
      evt.dropComplete(false);
    }
  }

  private final class ContentDropTask implements Runnable
{
private Contents source;

ContentDropTask(Contents contents)
{
  source = contents;
}

public void run()
{
  Content[] contents = source.getContents();
  Map map = null;
  try
  {
    // When the component is not a Map, the first public method whose name equals getMap ignoring
    // case is invoked reflectively, and its result is used only if it is a Map. With no such
    // method the invoke on a null Method throws, and the catch below prints it.
    if (!(m_component instanceof Map))
    {
      String methodName = "getMap";
      Method[] methods =  m_component.getClass().getMethods();
      Method ourMethod = null;
      for (int i = 0; i < methods.length; i++)
        {
          if (methods[i].getName().equalsIgnoreCase(methodName))
          {
            ourMethod = methods[i];
           break;
          }
        }
      Object obj = ourMethod.invoke(m_component, (java.lang.Object[])null);
      if (obj instanceof Map)
      {
        map = (Map)obj;
      }
    }
    else
    {
      map = (Map)m_component;
    }

  // if we still dont have a map, then bummer.....
  if (map != null)
  {
      map.addContents(contents);
      map.redraw();
  }
}

  catch (Exception e)
  {
     e.printStackTrace();
  }
}
  
/**
 * Adds items one at a time instead: each item that can supply a Layer is fetched as one, added to
 * the map's layer set and followed by a redraw, and a failure on one item is printed without
 * stopping the rest.
 */
public void runOld()
{
  Content[] contents = source.getContents();

  for (int i = 0; i < contents.length; i++)
  {
    if (contents[i].isContentTypeAvailable(Layer.class.getName()))
    {
      try
      {
        Layer layer = (Layer)contents[i].getData(Layer.class.getName());
        Map map = null;
        if (!(m_component instanceof Map))
        {
          String methodName = "getMap";
          Method[] methods =  m_component.getClass().getMethods();
          Method ourMethod = null;
          for (int j = 0; j < methods.length; j++)
          {
            if (methods[j].getName().equalsIgnoreCase(methodName))
            {
              ourMethod = methods[j];
              break;
            }
          }
          Object obj = ourMethod.invoke(m_component, (java.lang.Object[])null);
          if (obj instanceof Map)
          {
            map = (Map)obj;
          }
        }
        else
        {
          map = (Map)m_component;
        }

        if (map != null)
        {
          map.getLayerset().addLayer(layer);
          map.redraw();
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    if (stopOnFirst) break;
  }
}
}

}
