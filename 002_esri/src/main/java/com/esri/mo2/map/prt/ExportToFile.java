package com.esri.mo2.map.prt;

import java.awt.Dimension;

/**
 * Exports printable content to a file.
 */
public interface ExportToFile {

  /**
   * Returns the file type that will be used by this class.  Necessary since
   * the file type can be determined by the file name entered by the user (i.e.
   * building.png).
   */
  public String getFileType();
  
  /**
   * Returns the description of the current file type.
   */
  public String getFileTypeDesc();
  
  /** Sets the name of the file to use as a destination of the print data. */
  public void setFileName(String fname);
  /** Returns the name of the file to use as a destination of the print data. */
  public String getFileName();
  
  /** 
   * Sets the orientation of the output.
   */
  public void setOrientation(int orientation);
  /** Returns the orientation of the output.  */
  public int getOrientation();
  
  /** Sets the size of the output in points (i.e. a letter size is x=612, y=792). */
  public void setPageSize(Dimension size);
  /** Returns the size of the output. */
  public Dimension getPageSize();

  /** Creates a PrintJob for this ExportToFile. */
  public void doIt();
  
}
