package com.esri.mo2.file.shp;

import com.esri.mo2.util.Resource;

import java.io.IOException;

/**
 * Thrown when the dBASE table of a shapefile holds a field with an invalid name.
 */
public class InvalidFieldNameException extends IOException {

  public InvalidFieldNameException(String dbfName, String fieldName) {
    super(Resource.formatMessage2("InvalidFieldNameException", dbfName, fieldName));
  }
}
