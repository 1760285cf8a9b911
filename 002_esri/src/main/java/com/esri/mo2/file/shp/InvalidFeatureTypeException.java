package com.esri.mo2.file.shp;

import com.esri.mo2.util.Resource;

import java.io.IOException;

/**
 * Thrown for a shape type code that has no feature type.
 */
public class InvalidFeatureTypeException extends IOException {

  public InvalidFeatureTypeException() {
    super(Resource.formatMessage0("InvalidFeatureTypeException"));
  }
}
