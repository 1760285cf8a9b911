package com.esri.mo2.file.shp;

import com.esri.mo2.util.Resource;

import java.io.IOException;

/**
 * Reports the shapes of a feature class that could not be read, with their count.
 */
public class InvalidShapeException extends IOException {

  public InvalidShapeException(int count, String featureClassName) {
    super(Resource.formatMessage2("InvalidShapeException", Integer.valueOf(count), featureClassName));
  }
}
