package com.esri.mo2.file.shp;

/**
 * Thrown for a field width outside the range its type allows.
 */
public class DbfFieldWidthException extends DbfException {

  public DbfFieldWidthException() {
  }

  public DbfFieldWidthException(String fieldName) {
    super(fieldName);
  }
}
