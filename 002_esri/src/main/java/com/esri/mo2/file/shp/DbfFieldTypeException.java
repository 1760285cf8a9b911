package com.esri.mo2.file.shp;

/**
 * Thrown for a field type letter that is none of C, D, L, N, F, M, B, G.
 */
public class DbfFieldTypeException extends DbfException {

  public DbfFieldTypeException() {
  }

  public DbfFieldTypeException(String fieldName) {
    super(fieldName);
  }
}
