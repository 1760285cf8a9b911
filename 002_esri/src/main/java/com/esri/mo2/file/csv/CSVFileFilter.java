package com.esri.mo2.file.csv;

import com.esri.mo2.util.Resource;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for comma-separated value tables: directories and files ending in .csv (any case).
 */
public class CSVFileFilter extends FileFilter {

  public boolean accept(File f) {
    return f.isDirectory() || f.getName().toLowerCase().endsWith(".csv");
  }

  public String getDescription() {
    return Resource.getBundleText("CSVFileFilter");
  }
}
