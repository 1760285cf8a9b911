package com.esri.mo2.file.shp;

/**
 * Thrown for a count of decimals that does not fit the width of a numeric field.
 */
public class DbfFieldPrecisionException extends DbfException {

  public DbfFieldPrecisionException() {
  }

  public DbfFieldPrecisionException(String fieldName) {
    super(fieldName);
  }
}
