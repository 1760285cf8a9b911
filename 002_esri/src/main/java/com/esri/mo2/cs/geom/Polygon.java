package com.esri.mo2.cs.geom;

/**
 * A Polygon is made of rings: exterior rings, each with the interior rings (holes) inside it.
 *
 * @see com.esri.mo2.cs.geom.Ring
 * @see com.esri.mo2.cs.geom.BasePolygon
 */
public interface Polygon extends FeatureGeometry, SegmentHitTest {

  public Ring[] getRings();

  public Ring getRing(int index);

  public Ring[] getExteriorRings();

  /**
   * Returns the holes of the given exterior ring.
   */
  public Ring[] getInteriorRings(Ring exteriorRing);

  public void setExteriorRing(Ring ring, int offset);

  public void setInteriorRing(Ring ring, Ring exterior, int offset);

  public Point getPoint(int partIndex, int pointIndex);

  /**
   * Returns the area of the exterior rings less the area of the holes.
   */
  public double getArea();

  public double getOutsidePerimeter();

  public double getInsidePerimeter();

  public Polygon union(Polygon other);

  public Polygon subtract(Polygon other);

  public Polygon intersection(Polygon other);

  public Polygon exclusiveOr(Polygon other);
}
