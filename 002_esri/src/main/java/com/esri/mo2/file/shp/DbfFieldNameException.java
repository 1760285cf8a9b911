package com.esri.mo2.file.shp;

/**
 * Thrown for a field name that is not 1 to 10 letters, digits or underscores (not starting with an underscore).
 */
public class DbfFieldNameException extends DbfException {

  public DbfFieldNameException() {
  }

  public DbfFieldNameException(String fieldName) {
    super(fieldName);
  }
}
