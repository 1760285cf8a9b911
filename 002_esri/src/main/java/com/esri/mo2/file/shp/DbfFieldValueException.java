package com.esri.mo2.file.shp;

/**
 * Thrown when a value cannot be stored in or read from a field: of the wrong kind, too wide or
 * not parsable.
 */
public class DbfFieldValueException extends DbfException {

  public DbfFieldValueException() {
  }
}
