package com.esri.mo2.file.shp;

import com.esri.mo2.util.Resource;

import java.io.IOException;

/**
 * Thrown when the shp and dbf files of a shapefile hold different numbers of records.
 */
public class ShapefileAlignmentException extends IOException {

  public ShapefileAlignmentException() {
    super(Resource.formatMessage1("ShapefileAlignmentException", ""));
  }

  public ShapefileAlignmentException(String path) {
    super(Resource.formatMessage1("ShapefileAlignmentException", path));
  }
}
