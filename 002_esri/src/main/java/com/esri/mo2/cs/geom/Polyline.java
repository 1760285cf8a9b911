package com.esri.mo2.cs.geom;

/**
 * A Polyline is made of one or more paths.
 *
 * @see com.esri.mo2.cs.geom.Path
 * @see com.esri.mo2.cs.geom.BasePolyline
 */
public interface Polyline extends FeatureGeometry, SegmentHitTest {

  public Path[] getPaths();

  public Path getPath(int index);

  public void setPath(Path path, int index);

  public Point getPoint(int partIndex, int pointIndex);

  /**
   * Returns the summed length of the paths.
   */
  public double getPerimeter();
}
