package com.esri.mo2.file.csv;

import com.esri.mo2.util.Resource;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for tab-delimited text tables: directories and files ending in .txt (any case).
 */
public class TXTFileFilter extends FileFilter {

  public boolean accept(File f) {
    return f.isDirectory() || f.getName().toLowerCase().endsWith(".txt");
  }

  public String getDescription() {
    return Resource.getBundleText("TXTFileFilter");
  }
}
