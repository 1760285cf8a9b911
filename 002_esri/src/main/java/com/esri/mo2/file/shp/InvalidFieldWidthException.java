package com.esri.mo2.file.shp;

import com.esri.mo2.util.Resource;

import java.io.IOException;

/**
 * Thrown when the dBASE table of a shapefile holds a field whose width its type does not allow.
 */
public class InvalidFieldWidthException extends IOException {

  public InvalidFieldWidthException(String dbfName, String fieldName) {
    super(Resource.formatMessage2("InvalidFieldWidthException", dbfName, fieldName));
  }
}
