/*
 * Represents a polygon's boundary for the Clementini relations by turning the polygon's rings into
 * the paths of a polyline, built once in the constructor. Every relation (the relate, disjoint,
 * touch, cross, inside, contain and overlap tests) and the on-boundary test forward unchanged to
 * that polyline, so the answers are whatever the polyline gives for those paths. Only the boundary
 * of the boundary is answered here, as the empty geometry.
 */
package com.esri.mo2.cs.geom;

/**
 * The boundary of a polygon: its rings taken as closed lines. The relations are those of a
 * polyline whose paths are the rings.
 */
class PolygonBoundary implements ClementiniGeometry {

  /**
   * Assigned only in the constructor and final, so every call sees the same paths; path i holds
   * ring i of the polygon.
   */
  private final Polyline lines;

  /**
   * Sizes the polyline by the ring count, then fills each path index from 0 up; for a polygon with
   * no rings the loop does nothing and the polyline is created with a count of 0.
   */
  PolygonBoundary(Polygon polygon) {
    Ring[] rings = polygon.getRings();
    BasePolyline polyline = new BasePolyline(rings.length);
    for (int i = 0; i < rings.length; i++) {
      // Each ring returned by getRings goes to the path with the same index, so the polyline keeps
      // the polygon's ring order.
      polyline.setPath(rings[i], i);
    }
    lines = polyline;
  }

  /**
   * The other geometry is related to lines, which knows only the rings, so the area enclosed by
   * the polygon takes no part in any answer from this class.
   */
  public int clem_relate(ClementiniGeometry other) {
    return lines.clem_relate(other);
  }

  public int clem_relatePoint(double x, double y) {
    return lines.clem_relatePoint(x, y);
  }

  public int clem_relateMultiPoint(MultiPoint other) {
    return lines.clem_relateMultiPoint(other);
  }

  public int clem_relatePolyline(Polyline other) {
    return lines.clem_relatePolyline(other);
  }

  public int clem_relatePolygon(Polygon other) {
    return lines.clem_relatePolygon(other);
  }

  /**
   * Both sides are boundaries here: lines is related to the other polygon's boundary in whatever
   * way the polyline handles that case.
   */
  public int clem_relatePolygonBoundary(Polygon other) {
    return lines.clem_relatePolygonBoundary(other);
  }

  public int clem_relateEnvelope(Envelope other) {
    return lines.clem_relateEnvelope(other);
  }

  public boolean clem_disjoint(ClementiniGeometry other) {
    return lines.clem_disjoint(other);
  }

  public boolean clem_disjointPoint(double x, double y) {
    return lines.clem_disjointPoint(x, y);
  }

  public boolean clem_disjointMultiPoint(MultiPoint other) {
    return lines.clem_disjointMultiPoint(other);
  }

  public boolean clem_disjointPolyline(Polyline other) {
    return lines.clem_disjointPolyline(other);
  }

  public boolean clem_disjointPolygon(Polygon other) {
    return lines.clem_disjointPolygon(other);
  }

  public boolean clem_disjointPolygonBoundary(Polygon other) {
    return lines.clem_disjointPolygonBoundary(other);
  }

  public boolean clem_disjointEnvelope(Envelope other) {
    return lines.clem_disjointEnvelope(other);
  }

  public boolean clem_touch(ClementiniGeometry other) {
    return lines.clem_touch(other);
  }

  public boolean clem_touchPoint(double x, double y) {
    return lines.clem_touchPoint(x, y);
  }

  public boolean clem_touchMultiPoint(MultiPoint other) {
    return lines.clem_touchMultiPoint(other);
  }

  public boolean clem_touchPolyline(Polyline other) {
    return lines.clem_touchPolyline(other);
  }

  public boolean clem_touchPolygon(Polygon other) {
    return lines.clem_touchPolygon(other);
  }

  public boolean clem_touchPolygonBoundary(Polygon other) {
    return lines.clem_touchPolygonBoundary(other);
  }

  public boolean clem_touchEnvelope(Envelope other) {
    return lines.clem_touchEnvelope(other);
  }

  public boolean clem_cross(ClementiniGeometry other) {
    return lines.clem_cross(other);
  }

  public boolean clem_crossMultiPoint(MultiPoint other) {
    return lines.clem_crossMultiPoint(other);
  }

  public boolean clem_crossPolyline(Polyline other) {
    return lines.clem_crossPolyline(other);
  }

  public boolean clem_crossPolygon(Polygon other) {
    return lines.clem_crossPolygon(other);
  }

  public boolean clem_crossPolygonBoundary(Polygon other) {
    return lines.clem_crossPolygonBoundary(other);
  }

  public boolean clem_crossEnvelope(Envelope other) {
    return lines.clem_crossEnvelope(other);
  }

  public boolean clem_inside(ClementiniGeometry other) {
    return lines.clem_inside(other);
  }

  public boolean clem_insideMultiPoint(MultiPoint other) {
    return lines.clem_insideMultiPoint(other);
  }

  public boolean clem_insidePolyline(Polyline other) {
    return lines.clem_insidePolyline(other);
  }

  public boolean clem_insidePolygon(Polygon other) {
    return lines.clem_insidePolygon(other);
  }

  public boolean clem_insidePolygonBoundary(Polygon other) {
    return lines.clem_insidePolygonBoundary(other);
  }

  public boolean clem_insideEnvelope(Envelope other) {
    return lines.clem_insideEnvelope(other);
  }

  public boolean clem_contain(ClementiniGeometry other) {
    return lines.clem_contain(other);
  }

  public boolean clem_containPoint(double x, double y) {
    return lines.clem_containPoint(x, y);
  }

  public boolean clem_containMultiPoint(MultiPoint other) {
    return lines.clem_containMultiPoint(other);
  }

  public boolean clem_containPolyline(Polyline other) {
    return lines.clem_containPolyline(other);
  }

  public boolean clem_containPolygon(Polygon other) {
    return lines.clem_containPolygon(other);
  }

  public boolean clem_containPolygonBoundary(Polygon other) {
    return lines.clem_containPolygonBoundary(other);
  }

  public boolean clem_containEnvelope(Envelope other) {
    return lines.clem_containEnvelope(other);
  }

  public boolean clem_overlap(ClementiniGeometry other) {
    return lines.clem_overlap(other);
  }

  public boolean clem_overlapMultiPoint(MultiPoint other) {
    return lines.clem_overlapMultiPoint(other);
  }

  public boolean clem_overlapPolyline(Polyline other) {
    return lines.clem_overlapPolyline(other);
  }

  public boolean clem_overlapPolygon(Polygon other) {
    return lines.clem_overlapPolygon(other);
  }

  public boolean clem_overlapPolygonBoundary(Polygon other) {
    return lines.clem_overlapPolygonBoundary(other);
  }

  public boolean clem_overlapEnvelope(Envelope other) {
    return lines.clem_overlapEnvelope(other);
  }

  /**
   * Rings are closed, so the boundary has no boundary.
   */
  public ClementiniGeometry clem_getBoundary() {
    return EmptyGeometry.getInstance();
  }

  /**
   * Delegated like the relations, so the answer is the polyline's own and is not derived from the
   * empty geometry that clem_getBoundary returns.
   */
  public boolean clem_onBoundary(double x, double y) {
    return lines.clem_onBoundary(x, y);
  }
}
