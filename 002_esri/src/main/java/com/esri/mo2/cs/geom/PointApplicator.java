package com.esri.mo2.cs.geom;

import com.esri.mo2.cs.geod.Point3D;

/**
 * Changes coordinates in place, for example to project them.
 *
 * @see com.esri.mo2.cs.geom.PointApplicatorUser
 */
public interface PointApplicator {

  /**
   * Changes the coordinates held in the two parallel arrays.
   */
  public void apply(double[] x, double[] y);

  /**
   * Changes a single point.
   */
  public void apply(Point3D point);
}
