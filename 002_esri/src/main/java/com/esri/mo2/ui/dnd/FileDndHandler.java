/*
 * Loads files dropped from the platform file list onto a map as layers. For each dropped File,
 * handleDrop checks the extension against "shp" and the image reader names from ImageSupport, and
 * starts a FileLoadTask thread for each supported one. The check stores the reader kind in
 * readerType just before the task is built, so each task captures the kind of its own file. The
 * task builds a Layer bean from a typed dataset string and adds it to the Map reached through the
 * component.
 */
package com.esri.mo2.ui.dnd;

import com.esri.mo2.map.img.ImageSupport;
import com.esri.mo2.ui.bean.Layer;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.util.Resource;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.InvalidDnDOperationException;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

public class FileDndHandler extends BaseDndHandler
{
  /**
   * The value is 0 for shapefiles and 1 for image readers. isSupportedExtension sets it and each
   * load task copies it when it is created.
   */
  private int readerType = 0;
  public FileDndHandler()
  {
  }

  public static String getDataFlavorString()
  {
  return "java.awt.datatransfer.DataFlavor";
  }

  public DataFlavor[] getSupportedDataFlavors()
  {
  return new DataFlavor[] {DataFlavor.javaFileListFlavor};
  }

  public void handleDrop(Transferable tr, DropTargetDropEvent evt) throws Exception
  {
     boolean stopOnFirst = BaseDndHandler.stopOnFirst;
    String filePath = "";
    String layerName = "";
    boolean notSupportedExt = false;
    try
    {
      // A drop without the file list flavor returns without touching the event here.
      if (tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
      {
      List list = (List)tr.getTransferData(DataFlavor.javaFileListFlavor);
        for (Iterator i = list.iterator(); i.hasNext();)
        {
        File f = (File)i.next();
        String name = f.getName();
        String path = f.getAbsolutePath();
          // The extension is the text after the last dot, for example "roads.shp" gives "shp" and
          // "map.tiff" gives "tiff".
          if(isSupportedExtension(name.substring(name.lastIndexOf('.')+1)))
           {
            FileLoadTask task = new FileLoadTask(path);
            new Thread(task).start();
           if(stopOnFirst)  notSupportedExt = false;
          }
          else notSupportedExt = true;
        if (stopOnFirst) break;
       }
       // tell the dragSource we are done
       evt.getDropTargetContext().dropComplete(true);
       // if any file had an unsupported extension
       if (notSupportedExt)
      {
        // The message is shown once per drop, however many files were rejected.
        String target = Resource.getBundleText("UNDND_MSG");
        JOptionPane.showMessageDialog(m_component,target);
       }
      }
    }
    catch (InvalidDnDOperationException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    catch (UnsupportedFlavorException e)
    {
      e.printStackTrace();
    }
  }
  /**
   * Matching ignores case, so "JPG" matches a reader named "jpg". Without stopOnFirst, "shp"
   * returns at once with readerType 0; with it set, the reader names are still scanned and a match
   * there switches readerType to 1.
   */
  private boolean isSupportedExtension(String ext)
  {
   boolean stopOnFirst = BaseDndHandler.stopOnFirst;
   boolean isExtension=false;
    String[] readers= ImageSupport.getListOfReaderByTypeName();
   if((ext.equalsIgnoreCase("shp")))
   {
    readerType = 0;
    isExtension = true;
    if (!stopOnFirst) return isExtension;
   }
    for(int i=0;i<readers.length;i++)
     {
      if(readers[i].compareToIgnoreCase(ext)==0)
      {
        readerType=1;
        isExtension = true;
        if (stopOnFirst) break;
      }
    }

   return isExtension;
  }

  private final class FileLoadTask implements Runnable
{
String path;
/**
 * Copied from readerType when the task is constructed, not when it runs.
 */
int type = readerType;

FileLoadTask(String file)
{
// Backslashes become forward slashes: C:\data\roads.shp gives C:/data/roads.shp.
path = file.replace('\\','/');
}

public void run()
{
// The dataset string is the reader kind, a semicolon and the path, e.g. "0;C:/data/roads.shp" for
// a shapefile.
String tempPath = type+";"+path;
  try
  {
  com.esri.mo2.ui.bean.Layer inputLayer = new com.esri.mo2.ui.bean.Layer();
  inputLayer.setDataset(tempPath);
   Map map = null;
   // Same reflective getMap lookup as the content drop task; a component lacking it ends in a
   // printed exception.
   if(!(m_component instanceof Map))
        {
         String methodName = "getMap";
         Method[] methods =  m_component.getClass().getMethods();
         Method ourMethod = null;

         for(int i=0; i<methods.length; i++)
         {
          if(methods[i].getName().equalsIgnoreCase(methodName))
            {
             ourMethod = methods[i];
             break;
            }
         }
          Object obj = ourMethod.invoke(m_component,(java.lang.Object[])null);
          if(obj instanceof Map)
          {
            map = (Map)obj;
          }
        }
        else
          {
            map = (Map)m_component;
          }

       if(map!=null)
       {
        map.addLayer(inputLayer.getLayer());
        map.redraw();
       }
  }

  catch (Exception e)
  {
     e.printStackTrace();
  }
}
}
}
