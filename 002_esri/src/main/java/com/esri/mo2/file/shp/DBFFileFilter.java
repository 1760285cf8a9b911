package com.esri.mo2.file.shp;

import com.esri.mo2.util.Resource;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for dBASE tables: directories and files ending in .dbf (any case).
 */
public class DBFFileFilter extends FileFilter {

  public boolean accept(File f) {
    return f.isDirectory() || f.getName().toLowerCase().endsWith(".dbf");
  }

  public String getDescription() {
    return Resource.getBundleText("DBFFileFilter");
  }
}
