package com.esri.mo2.cs.geom;

/**
 * The spatial relations of Clementini between two geometries. A relate call answers with one
 * number: 0 inside, 1 touch, 2 disjoint, 3 cross, 4 overlap, 5 equal, 6 contain. The generic
 * methods hand on to the typed method of the other geometry (double dispatch); PolygonBoundary
 * means the rings of the polygon taken as lines.
 *
 * @see com.esri.mo2.cs.geom.Clementini
 */
public interface ClementiniGeometry {

  public int clem_relate(ClementiniGeometry other);

  public int clem_relatePoint(double x, double y);

  public int clem_relateMultiPoint(MultiPoint other);

  public int clem_relatePolyline(Polyline other);

  public int clem_relatePolygon(Polygon other);

  public int clem_relatePolygonBoundary(Polygon other);

  public int clem_relateEnvelope(Envelope other);

  public boolean clem_disjoint(ClementiniGeometry other);

  public boolean clem_disjointPoint(double x, double y);

  public boolean clem_disjointMultiPoint(MultiPoint other);

  public boolean clem_disjointPolyline(Polyline other);

  public boolean clem_disjointPolygon(Polygon other);

  public boolean clem_disjointPolygonBoundary(Polygon other);

  public boolean clem_disjointEnvelope(Envelope other);

  public boolean clem_touch(ClementiniGeometry other);

  public boolean clem_touchPoint(double x, double y);

  public boolean clem_touchMultiPoint(MultiPoint other);

  public boolean clem_touchPolyline(Polyline other);

  public boolean clem_touchPolygon(Polygon other);

  public boolean clem_touchPolygonBoundary(Polygon other);

  public boolean clem_touchEnvelope(Envelope other);

  public boolean clem_cross(ClementiniGeometry other);

  public boolean clem_crossMultiPoint(MultiPoint other);

  public boolean clem_crossPolyline(Polyline other);

  public boolean clem_crossPolygon(Polygon other);

  public boolean clem_crossPolygonBoundary(Polygon other);

  public boolean clem_crossEnvelope(Envelope other);

  public boolean clem_inside(ClementiniGeometry other);

  public boolean clem_insideMultiPoint(MultiPoint other);

  public boolean clem_insidePolyline(Polyline other);

  public boolean clem_insidePolygon(Polygon other);

  public boolean clem_insidePolygonBoundary(Polygon other);

  public boolean clem_insideEnvelope(Envelope other);

  public boolean clem_contain(ClementiniGeometry other);

  public boolean clem_containPoint(double x, double y);

  public boolean clem_containMultiPoint(MultiPoint other);

  public boolean clem_containPolyline(Polyline other);

  public boolean clem_containPolygon(Polygon other);

  public boolean clem_containPolygonBoundary(Polygon other);

  public boolean clem_containEnvelope(Envelope other);

  public boolean clem_overlap(ClementiniGeometry other);

  public boolean clem_overlapMultiPoint(MultiPoint other);

  public boolean clem_overlapPolyline(Polyline other);

  public boolean clem_overlapPolygon(Polygon other);

  public boolean clem_overlapPolygonBoundary(Polygon other);

  public boolean clem_overlapEnvelope(Envelope other);

  /**
   * Returns the boundary: the end points of lines, the rings of polygons.
   */
  public ClementiniGeometry clem_getBoundary();

  /**
   * Returns whether the point lies on the boundary.
   */
  public boolean clem_onBoundary(double x, double y);
}
