package com.esri.mo2.file.shp;

import com.esri.mo2.util.Resource;

import java.io.IOException;

/**
 * Thrown when the dBASE table of a shapefile holds two fields of the same name.
 */
public class DuplicateFieldsException extends IOException {

  public DuplicateFieldsException(String dbfName, String fieldName) {
    super(Resource.formatMessage2("DuplicateFieldsException", dbfName, fieldName));
  }
}
