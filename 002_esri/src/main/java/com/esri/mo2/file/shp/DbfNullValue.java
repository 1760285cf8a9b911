package com.esri.mo2.file.shp;

/**
 * The value of a dBASE field that holds no value (a field of blanks). Written, it blanks the field.
 */
public class DbfNullValue {

  public String toString() {
    return "";
  }
}
