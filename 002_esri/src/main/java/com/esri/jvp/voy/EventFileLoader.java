/*
 * Contract for loaders that turn an event table into point features. Callers choose the coordinate
 * columns by index into getFieldNames, then ask for an in-memory feature class or a feature layer
 * read from a shapefile named by getShapefileName.
 */
package com.esri.jvp.voy;

import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.mem.MemoryFeatureClass;

import java.io.IOException;

/**
 * Interface EventFileLoader is designed for reading event files
 * and constructing FeatureLayer objects.
 * 
 */

public interface EventFileLoader {

  public void setXFieldIndex(int f);
  public int getXFieldIndex();
  public void setYFieldIndex(int f);
  public int getYFieldIndex();
  public String[] getFieldNames();
  public void setFieldNames(String[] f);
  public MemoryFeatureClass getMemoryFeatureClass () throws IOException;
  public FeatureLayer getFeatureLayer() throws IOException;
  public void setOutputDirectory(String od);
  public String getOutputDirectory();
  public String getShapefileName();
  public void setShapefileName(String sfn);
  /**
   * The loaders shown clear this flag at the start of each conversion and set it only when the
   * conversion completes.
   */
  public void setShapefileCreated(boolean b);
  public boolean getShapefileCreated();
  public void setExtension(String ext);
  public String getExtension();
  public void setInputName(String in);
  public void setColumnsChanged(boolean cc);
  public boolean columnsChanged();
}
