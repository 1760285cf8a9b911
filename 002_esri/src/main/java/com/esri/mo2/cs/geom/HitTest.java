package com.esri.mo2.cs.geom;

/**
 * Tells whether a point lies within a tolerance of one of the vertices of a geometry.
 *
 * @see com.esri.mo2.cs.geom.HitResult
 */
public interface HitTest {

  /**
   * Result details go into the caller-supplied hitResult, which may be reused between calls.
   */
  public boolean hitTest(Point p, double tolerance, HitResult hitResult);
}
