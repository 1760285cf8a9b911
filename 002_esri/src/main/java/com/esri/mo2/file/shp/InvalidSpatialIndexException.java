package com.esri.mo2.file.shp;

import com.esri.mo2.util.Resource;

import java.io.IOException;

/**
 * Thrown when a spatial index file (sbn, sbx) is not a valid index.
 */
public class InvalidSpatialIndexException extends IOException {

  public InvalidSpatialIndexException() {
    super(Resource.formatMessage0("InvalidSpatialIndexException"));
  }
}
