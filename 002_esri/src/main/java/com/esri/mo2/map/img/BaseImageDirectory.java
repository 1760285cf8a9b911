/*
 * Presents a file-system directory as a workspace whose dataset names are the files with an
 * extension that an image reader handles. The constructor requires an existing directory and lists
 * it through refresh. refresh can be called again to rebuild the name list, and getDataset opens a
 * listed file through BaseImageFileWrapper. getDatasets is not supported.
 */
package com.esri.mo2.map.img;

import com.esri.mo2.data.feat.Dataset;
import com.esri.mo2.data.feat.Workspace;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BaseImageDirectory
implements Workspace
{
  private File directory;
  private List datasetNames;
  
  public BaseImageDirectory(String path)
    throws IOException
  {
    // A null path, or a path that is not an existing directory, throws IllegalArgumentException;
    // an IOException from refresh is passed on.
    if (path == null) {
      throw new IllegalArgumentException();
    }
    this.directory = new File(path);
    if (false == this.directory.isDirectory()) {
      throw new IllegalArgumentException();
    }
    this.datasetNames = new ArrayList();
    refresh();
  }
  
  public final synchronized void refresh()
    throws IOException
  {
    String[] readers = ImageSupport.getListOfReaderByTypeName();
    // The list is cleared before the directory is read, so a failed listing leaves no names and
    // files deleted from disk drop out.
    this.datasetNames.clear();
    
    // File.list returns null if the directory cannot be read, which is reported as an
    // IOException.
    String[] files = this.directory.list();
    if (files == null) {
      throw new IOException("Cannot list directory " + this.directory.getPath());
    }
    for (int i = 0; i < files.length; i++)
    {
      String file = files[i];
      int index = file.lastIndexOf('.');
      // The extension is the text after the last dot, so "scan.v2.TIF" gives "TIF".
      String extension = index == -1 ? "" : file.substring(index + 1);
      for (int j = 0; j < readers.length; j++)
      {
        String reader = readers[j];
        // Reader type names and extensions are compared ignoring case, so "TIF" and "tif" match
        // the same reader.
        if (reader.compareToIgnoreCase(extension) == 0)
        {
          this.datasetNames.add(file);
          if (BaseImageLayerSource.loopGuard == 0) {
            break;
          }
        }
        if (BaseImageLayerSource.loopGuard != 0) {
          break;
        }
      }
      if (BaseImageLayerSource.loopGuard != 0) {
        return;
      }
    }
  }
  
  public String getPath()
  {
    return this.directory.getPath();
  }
  
  public int size()
  {
    return this.datasetNames.size();
  }
  
  public String getName()
  {
    return this.directory.getName();
  }
  
  public String[] getDatasetNames()
  {
    String[] datasets = new String[this.datasetNames.size()];
    this.datasetNames.toArray(datasets);
    return datasets;
  }
  
  public Dataset[] getDatasets()
  {
    throw new UnsupportedOperationException();
  }
  
  public synchronized Dataset getDataset(String name)
  {
    if (name == null) {
      throw new IllegalArgumentException();
    }
    // Names match case-insensitively, and the path is built from the listed spelling. If the
    // wrapper cannot be created, the error is dropped and null is returned.
    for (int i = 0; i < this.datasetNames.size(); i++)
    {
      String entry = (String)this.datasetNames.get(i);
      if (entry.compareToIgnoreCase(name) == 0) {
        try
        {
          return new BaseImageFileWrapper(this.directory + "/" + entry);
        }
        catch (Exception e) {}
      }
      if (BaseImageLayerSource.loopGuard != 0) {
        break;
      }
    }
    return null;
  }
}
