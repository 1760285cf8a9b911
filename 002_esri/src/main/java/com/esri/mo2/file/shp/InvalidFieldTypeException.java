package com.esri.mo2.file.shp;

import com.esri.mo2.util.Resource;

import java.io.IOException;

/**
 * Thrown when the dBASE table of a shapefile holds a field of an unknown type.
 */
public class InvalidFieldTypeException extends IOException {

  public InvalidFieldTypeException(String dbfName, String fieldName) {
    super(Resource.formatMessage2("InvalidFieldTypeException", dbfName, fieldName));
  }
}
