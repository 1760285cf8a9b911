package com.esri.mo2.file.shp;

import com.esri.mo2.util.Resource;

import java.io.IOException;

/**
 * An IOException-derived class used by the shapefile package.
 *
 * @see ShpFile
 * @see ShpGeometry
 */

public class ShpException extends IOException {

  /**
   * Constructs a default ShpException
   */

  public ShpException() {
    // The message text comes from the resource key "ShpException".
    super(Resource.formatMessage0("ShpException"));
  }

}
