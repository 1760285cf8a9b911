package com.esri.mo2.file.shp;

import com.esri.mo2.util.Resource;

import java.io.IOException;

/**
 * Thrown when a file opened as a VFile starts with no known file code (9991 to 9994), neither
 * plain nor behind a 256-byte prefix.
 */
public class InvalidVFileException extends IOException {

  public InvalidVFileException() {
    super(Resource.formatMessage0("InvalidVFileException"));
  }
}
