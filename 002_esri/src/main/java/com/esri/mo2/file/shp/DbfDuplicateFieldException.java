package com.esri.mo2.file.shp;

/**
 * Thrown when a table gets two fields of the same name while duplicates are not allowed.
 */
public class DbfDuplicateFieldException extends DbfException {

  public DbfDuplicateFieldException(String fileName, String fieldName) {
    super(fileName, fieldName);
  }
}
