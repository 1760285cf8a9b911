package com.esri.mo2.cs.geom;

/**
 * Walks the points of a collection, copying each into a point that the caller supplies.
 */
public interface PointIterator {

  /**
   * Returns whether a point is left to be read.
   */
  public boolean hasNext();

  /**
   * Copies the next point into p and returns whether another point follows it.
   */
  public boolean nextPoint(Point p);
}
