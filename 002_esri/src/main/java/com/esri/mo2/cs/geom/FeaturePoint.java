package com.esri.mo2.cs.geom;

/**
 * A point that also tells where it stands in a geometry: its part and its index in that part.
 *
 * @see com.esri.mo2.cs.geom.SegmentHitResult
 */
public class FeaturePoint extends Point {
  public int partIndex;
  public int pointIndex;

  public FeaturePoint() {
  }
}
