package com.esri.mo2.cs.geom;

/**
 * A geometry whose coordinates can be changed in place by a PointApplicator.
 */
public interface PointApplicatorUser {

  public void apply(PointApplicator applicator);
}
