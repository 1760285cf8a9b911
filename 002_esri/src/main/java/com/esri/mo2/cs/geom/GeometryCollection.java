package com.esri.mo2.cs.geom;

/**
 * A geometry made of parts that can be reached by index.
 */
public interface GeometryCollection extends Geometry {

  /**
   * Returns the number of parts.
   */
  public int size();

  /**
   * Returns the part at the given index.
   */
  public Geometry getGeometry(int index) throws ArrayIndexOutOfBoundsException;
}
