package com.esri.mo2.file.shp;

import com.esri.mo2.util.Resource;

import java.io.IOException;

/**
 * Thrown when the dBASE table of a shapefile cannot be read for a reason other than a bad field.
 */
public class GeneralDbfException extends IOException {

  public GeneralDbfException(String dbfName) {
    super(Resource.formatMessage1("GeneralDbfException", dbfName));
  }
}
