package com.esri.mo2.file.shp;

import com.esri.mo2.util.Resource;

/**
 * Base of the errors found in a dBASE table or its field definitions. It names the table file
 * (set when the table is known) and the field concerned, where there is one. The message text
 * comes from the resource key named like the class, with the file and field as arguments.
 */
public class DbfException extends RuntimeException {

  private String fileName;
  private String fieldName;

  public DbfException() {
  }

  public DbfException(String fieldName) {
    this.fieldName = fieldName;
  }

  public DbfException(String fileName, String fieldName) {
    this.fileName = fileName;
    this.fieldName = fieldName;
  }

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public String getFieldName() {
    return fieldName;
  }

  public String getMessage() {
    String key = getClass().getName();
    key = key.substring(key.lastIndexOf('.') + 1);
    return Resource.formatMessage2(key, fileName, fieldName);
  }
}
