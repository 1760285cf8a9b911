package com.esri.mo2.map.img;

/**
 * An image class that also offers a preferred name.
 */
public interface ImageCatalog extends ImageClass {

  /**
   * Returns the preferred name of this image catalog.
   */
  public String getPreferredName();

}
