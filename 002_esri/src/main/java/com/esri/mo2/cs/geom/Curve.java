package com.esri.mo2.cs.geom;

/**
 * A geometry that runs from a start point to an end point.
 */
public interface Curve extends Geometry {

  public Point getStartPoint();

  public Point getEndPoint();

  /**
   * Returns whether the start and end points are the same.
   */
  public boolean isClosed();
}
