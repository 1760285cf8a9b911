/*
 * Answers every clem_ query without reading its argument, so one shared instance serves all
 * callers. Each relate method gives 2 and each disjoint test gives true. The touch, cross, inside,
 * contain, overlap and on-boundary tests all give false. These are the values Envelope checks when
 * it compares a relate result with 2. Because no argument is read, a null argument gets the same
 * answer instead of throwing.
 */
package com.esri.mo2.cs.geom;

/**
 * The geometry that holds no point, such as the boundary of a point set. It is disjoint from
 * every geometry (relate gives 2) and stands in no other relation.
 */
public final class EmptyGeometry implements ClementiniGeometry {

  /**
   * The one instance, made when the class loads; getInstance returns this object on every call, so
   * == against it holds for every value getInstance gives.
   */
  private static final EmptyGeometry INSTANCE = new EmptyGeometry();

  /**
   * Private, so code outside the class cannot construct a second instance.
   */
  private EmptyGeometry() {
  }

  public static EmptyGeometry getInstance() {
    return INSTANCE;
  }

  /**
   * Gives 2 for any other geometry, including null or the empty geometry itself, and never asks
   * the other side for its view of the relation.
   */
  public int clem_relate(ClementiniGeometry other) {
    return 2;
  }

  public int clem_relatePoint(double x, double y) {
    return 2;
  }

  public int clem_relateMultiPoint(MultiPoint other) {
    return 2;
  }

  public int clem_relatePolyline(Polyline other) {
    return 2;
  }

  public int clem_relatePolygon(Polygon other) {
    return 2;
  }

  public int clem_relatePolygonBoundary(Polygon other) {
    return 2;
  }

  public int clem_relateEnvelope(Envelope other) {
    return 2;
  }

  /**
   * True for every argument, matching the 2 that clem_relate gives.
   */
  public boolean clem_disjoint(ClementiniGeometry other) {
    return true;
  }

  public boolean clem_disjointPoint(double x, double y) {
    return true;
  }

  public boolean clem_disjointMultiPoint(MultiPoint other) {
    return true;
  }

  public boolean clem_disjointPolyline(Polyline other) {
    return true;
  }

  public boolean clem_disjointPolygon(Polygon other) {
    return true;
  }

  public boolean clem_disjointPolygonBoundary(Polygon other) {
    return true;
  }

  public boolean clem_disjointEnvelope(Envelope other) {
    return true;
  }

  /**
   * False for every argument, so no touch variant ever reports contact with the empty geometry.
   */
  public boolean clem_touch(ClementiniGeometry other) {
    return false;
  }

  public boolean clem_touchPoint(double x, double y) {
    return false;
  }

  public boolean clem_touchMultiPoint(MultiPoint other) {
    return false;
  }

  public boolean clem_touchPolyline(Polyline other) {
    return false;
  }

  public boolean clem_touchPolygon(Polygon other) {
    return false;
  }

  public boolean clem_touchPolygonBoundary(Polygon other) {
    return false;
  }

  public boolean clem_touchEnvelope(Envelope other) {
    return false;
  }

  public boolean clem_cross(ClementiniGeometry other) {
    return false;
  }

  public boolean clem_crossMultiPoint(MultiPoint other) {
    return false;
  }

  public boolean clem_crossPolyline(Polyline other) {
    return false;
  }

  public boolean clem_crossPolygon(Polygon other) {
    return false;
  }

  public boolean clem_crossPolygonBoundary(Polygon other) {
    return false;
  }

  public boolean clem_crossEnvelope(Envelope other) {
    return false;
  }

  public boolean clem_inside(ClementiniGeometry other) {
    return false;
  }

  public boolean clem_insideMultiPoint(MultiPoint other) {
    return false;
  }

  public boolean clem_insidePolyline(Polyline other) {
    return false;
  }

  public boolean clem_insidePolygon(Polygon other) {
    return false;
  }

  public boolean clem_insidePolygonBoundary(Polygon other) {
    return false;
  }

  public boolean clem_insideEnvelope(Envelope other) {
    return false;
  }

  /**
   * Contains nothing, not even itself.
   */
  public boolean clem_contain(ClementiniGeometry other) {
    return false;
  }

  public boolean clem_containPoint(double x, double y) {
    return false;
  }

  public boolean clem_containMultiPoint(MultiPoint other) {
    return false;
  }

  public boolean clem_containPolyline(Polyline other) {
    return false;
  }

  public boolean clem_containPolygon(Polygon other) {
    return false;
  }

  public boolean clem_containPolygonBoundary(Polygon other) {
    return false;
  }

  public boolean clem_containEnvelope(Envelope other) {
    return false;
  }

  public boolean clem_overlap(ClementiniGeometry other) {
    return false;
  }

  public boolean clem_overlapMultiPoint(MultiPoint other) {
    return false;
  }

  public boolean clem_overlapPolyline(Polyline other) {
    return false;
  }

  public boolean clem_overlapPolygon(Polygon other) {
    return false;
  }

  public boolean clem_overlapPolygonBoundary(Polygon other) {
    return false;
  }

  public boolean clem_overlapEnvelope(Envelope other) {
    return false;
  }

  /**
   * The boundary of the empty geometry is the same instance, so taking the boundary again and
   * again stays here.
   */
  public ClementiniGeometry clem_getBoundary() {
    return this;
  }

  /**
   * No coordinates lie on it, whatever x and y are.
   */
  public boolean clem_onBoundary(double x, double y) {
    return false;
  }
}
