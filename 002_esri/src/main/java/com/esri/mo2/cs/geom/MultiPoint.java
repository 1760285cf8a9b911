package com.esri.mo2.cs.geom;

/**
 * A MultiPoint is an unordered set of points taken as one geometry.
 *
 * @see com.esri.mo2.cs.geom.BaseMultiPoint
 */
public interface MultiPoint extends FeatureGeometry {

  public Point getPoint(int index);

  public PointCollection getPoints();

  public void setPoints(PointCollection points);
}
