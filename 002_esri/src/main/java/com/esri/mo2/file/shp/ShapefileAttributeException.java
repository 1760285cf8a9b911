package com.esri.mo2.file.shp;

import com.esri.mo2.util.Resource;

/**
 * Thrown when records are made or written before the shapefile's dBASE table has fields.
 */
public class ShapefileAttributeException extends ShapefileIOException {

  private final String message;

  public ShapefileAttributeException(String name) {
    message = Resource.formatMessage1("ShapefileAttributeException", name);
  }

  public String getMessage() {
    return message;
  }
}
