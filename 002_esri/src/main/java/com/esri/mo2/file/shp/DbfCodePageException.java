package com.esri.mo2.file.shp;

/**
 * Thrown when a code page is not supported. The code page takes the place of the field name.
 */
public class DbfCodePageException extends DbfException {

  public DbfCodePageException() {
  }

  public DbfCodePageException(String codePage) {
    super(codePage);
  }
}
