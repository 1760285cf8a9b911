package com.esri.mo2.file.shp;

import com.esri.mo2.util.Resource;

import java.io.IOException;

/**
 * Thrown when the dBASE table of a shapefile holds a numeric field whose decimals do not fit its width.
 */
public class InvalidFieldPrecisionException extends IOException {

  public InvalidFieldPrecisionException(String dbfName, String fieldName) {
    super(Resource.formatMessage2("InvalidFieldPrecisionException", dbfName, fieldName));
  }
}
