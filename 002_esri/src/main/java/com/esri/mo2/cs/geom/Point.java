/*
 * Makes a Point2D.Double usable as a feature geometry whose only state is x and y. Each relation,
 * the buffer, the hull and the path iterator build a fresh one-point multipoint from the current
 * coordinates and ask it. So a move by translate or apply is seen by the very next call. Bounds
 * are zero-size envelopes made anew on every request. Distance requests are passed to the other
 * geometry along with this point's coordinates.
 */
package com.esri.mo2.cs.geom;

import com.esri.mo2.cs.geod.PointTransformer;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A single point as a feature geometry. Its coordinates are the public x and y of Point2D.Double.
 * The spatial relations and the buffer are those of a multipoint holding this one point. Points
 * are ordered by x, then by y.
 */
public class Point extends Point2D.Double implements FeatureGeometry, Comparable {

  /**
   * Starts at (0, 0), the Point2D.Double default.
   */
  public Point() {
  }

  public Point(double x, double y) {
    super(x, y);
  }

  /**
   * Copies the coordinates of any Point2D, so later changes to p do not move this point.
   */
  public Point(Point2D p) {
    super(p.getX(), p.getY());
  }

  /**
   * Throws ClassCastException for anything but a Point; Double.compare puts NaN after every number
   * and -0.0 before 0.0. Example: (1, 5) against (1, 3) ties on x, so the y comparison gives a
   * positive value.
   */
  public int compareTo(Object o) {
    Point p = (Point) o;
    int c = java.lang.Double.compare(x, p.x);
    return c != 0 ? c : java.lang.Double.compare(y, p.y);
  }

  /**
   * Returns a multipoint holding a copy of this point, to which the relations hand on.
   */
  private MultiPoint toMultiPoint() {
    // New arrays on each call make the multipoint a separate copy, and every call that hands on to
    // it pays for one allocation.
    return new BaseMultiPoint(new BasePointsArray(new double[] {x}, new double[] {y}));
  }

  /**
   * Width and height are 0, so Envelope.isPoint is true for the result.
   */
  public Envelope getEnvelope() {
    return new Envelope(x, y, 0, 0);
  }

  /**
   * Writes into the caller's envelope so a loop over many points can reuse one object.
   */
  public Envelope getEnvelope(Envelope envelope) {
    if (envelope == null) {
      return getEnvelope();
    }
    envelope.setRect(x, y, 0, 0);
    return envelope;
  }

  /**
   * A point keeps no envelope, so this is a new one each time.
   */
  public Envelope getEnvelopeByRef() {
    // Changing the returned envelope therefore leaves the point where it is.
    return getEnvelope();
  }

  public int size() {
    return 1;
  }

  /**
   * The single part is the point itself; any index other than 0 throws.
   */
  public Geometry getGeometry(int index) throws ArrayIndexOutOfBoundsException {
    if (index != 0) {
      throw new ArrayIndexOutOfBoundsException(index);
    }
    return this;
  }

  /**
   * The applicator works on coordinate arrays in place, so the point goes in as one-element arrays
   * and the moved values are read back.
   */
  public void apply(PointApplicator applicator) {
    double[] xs = {x};
    double[] ys = {y};
    applicator.apply(xs, ys);
    x = xs[0];
    y = ys[0];
  }

  public FeatureGeometry warp(PointTransformer transformer) {
    // Cloning first leaves this point unprojected; Object.clone keeps the runtime class, so the
    // cast holds for subclasses too.
    Point p = (Point) clone();
    p.apply(transformer.getApplicator());
    return p;
  }

  public void translate(double dx, double dy) {
    x += dx;
    y += dy;
  }

  public boolean hitTest(Point p, double tolerance, HitResult hitResult) {
    // Uses the true distance, not its square; a distance equal to tolerance counts as a hit. For
    // example, p at (3, 4), this point at (0, 0) and tolerance 5 give d = 5, a hit. On a miss
    // hitResult keeps whatever it held before.
    double d = p.distance(this);
    if (d > tolerance) {
      return false;
    }
    hitResult.x = x;
    hitResult.y = y;
    hitResult.partIndex = 0;
    hitResult.pointIndex = 0;
    hitResult.distance = d;
    return true;
  }

  public Polygon buffer(double distance, double flatness) {
    return toMultiPoint().buffer(distance, flatness);
  }

  public FeatureGeometry clip(Envelope envelope) {
    // clem_disjointPoint is true only for relate code 2, so a point on the envelope's edge is
    // kept. For example, (10, 5) against (0, 0, 10, 10) gives code 1 and returns a copy.
    return envelope.clem_disjointPoint(x, y) ? null : (FeatureGeometry) clone();
  }

  public FeatureGeometry clipToPolygon(Polygon polygon) {
    // The polygon decides; any result other than disjoint returns a copy rather than this point.
    return polygon.clem_disjointPoint(x, y) ? null : (FeatureGeometry) clone();
  }

  public Polygon convexHull() {
    return toMultiPoint().convexHull();
  }

  /**
   * A single point cannot take in other parts.
   */
  public boolean combineWith(FeatureGeometry geometry) {
    // Returns false even when the argument is another Point.
    return false;
  }

  public double distanceSqTo(FeatureGeometry geometry) {
    // Hands this point to the other geometry's own point formula, so each kind measures in its own
    // way.
    return geometry.distanceSqToPoint(x, y);
  }

  public double distanceSqToPoint(double px, double py) {
    // Squared, with no square root: (0, 0) to (3, 4) gives 25.
    return distanceSq(px, py);
  }

  public double distanceSqToEnvelope(Envelope envelope) {
    return envelope.distanceSqToPoint(x, y);
  }

  public double distanceSqToMultiPoint(MultiPoint multiPoint) {
    return multiPoint.distanceSqToPoint(x, y);
  }

  public double distanceSqToPolyline(Polyline polyline) {
    return polyline.distanceSqToPoint(x, y);
  }

  public double distanceSqToPolygon(Polygon polygon) {
    return polygon.distanceSqToPoint(x, y);
  }

  // Shape: a point has no interior, so it contains nothing.

  public Rectangle getBounds() {
    // Rectangle2D.getBounds floors the corner and ceils the far side. (1.5, 2.5) gives a 1 by 1
    // rectangle at (1, 2), while a point on whole numbers gives width and height 0.
    return getEnvelope().getBounds();
  }

  public Rectangle2D getBounds2D() {
    // A new envelope each time, so the caller may change it freely.
    return getEnvelope();
  }

  public boolean contains(double px, double py) {
    return false;
  }

  public boolean contains(Point2D p) {
    return false;
  }

  public boolean contains(double rx, double ry, double w, double h) {
    return false;
  }

  public boolean contains(Rectangle2D r) {
    return false;
  }

  public boolean intersects(double rx, double ry, double w, double h) {
    // Edges count: with the rectangle (0, 0, 10, 10), a point at (10, 0) intersects.
    return x >= rx && x <= rx + w && y >= ry && y <= ry + h;
  }

  public boolean intersects(Rectangle2D r) {
    return intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
  }

  public PathIterator getPathIterator(AffineTransform at) {
    // The multipoint builds the path and applies at to it.
    return toMultiPoint().getPathIterator(at);
  }

  public PathIterator getPathIterator(AffineTransform at, double flatness) {
    return toMultiPoint().getPathIterator(at, flatness);
  }

  // Clementini relations

  public int clem_relate(ClementiniGeometry other) {
    return toMultiPoint().clem_relate(other);
  }

  /**
   * The parameters shadow the fields, but toMultiPoint reads the fields. So this relates this
   * point's multipoint to (x, y), not the other way round.
   */
  public int clem_relatePoint(double x, double y) {
    return toMultiPoint().clem_relatePoint(x, y);
  }

  public int clem_relateMultiPoint(MultiPoint other) {
    return toMultiPoint().clem_relateMultiPoint(other);
  }

  public int clem_relatePolyline(Polyline other) {
    return toMultiPoint().clem_relatePolyline(other);
  }

  public int clem_relatePolygon(Polygon other) {
    return toMultiPoint().clem_relatePolygon(other);
  }

  public int clem_relatePolygonBoundary(Polygon other) {
    return toMultiPoint().clem_relatePolygonBoundary(other);
  }

  public int clem_relateEnvelope(Envelope other) {
    return toMultiPoint().clem_relateEnvelope(other);
  }

  public boolean clem_disjoint(ClementiniGeometry other) {
    return toMultiPoint().clem_disjoint(other);
  }

  public boolean clem_disjointPoint(double x, double y) {
    return toMultiPoint().clem_disjointPoint(x, y);
  }

  public boolean clem_disjointMultiPoint(MultiPoint other) {
    return toMultiPoint().clem_disjointMultiPoint(other);
  }

  public boolean clem_disjointPolyline(Polyline other) {
    return toMultiPoint().clem_disjointPolyline(other);
  }

  public boolean clem_disjointPolygon(Polygon other) {
    return toMultiPoint().clem_disjointPolygon(other);
  }

  public boolean clem_disjointPolygonBoundary(Polygon other) {
    return toMultiPoint().clem_disjointPolygonBoundary(other);
  }

  public boolean clem_disjointEnvelope(Envelope other) {
    return toMultiPoint().clem_disjointEnvelope(other);
  }

  public boolean clem_touch(ClementiniGeometry other) {
    return toMultiPoint().clem_touch(other);
  }

  public boolean clem_touchPoint(double x, double y) {
    return toMultiPoint().clem_touchPoint(x, y);
  }

  public boolean clem_touchMultiPoint(MultiPoint other) {
    return toMultiPoint().clem_touchMultiPoint(other);
  }

  public boolean clem_touchPolyline(Polyline other) {
    return toMultiPoint().clem_touchPolyline(other);
  }

  public boolean clem_touchPolygon(Polygon other) {
    return toMultiPoint().clem_touchPolygon(other);
  }

  public boolean clem_touchPolygonBoundary(Polygon other) {
    return toMultiPoint().clem_touchPolygonBoundary(other);
  }

  public boolean clem_touchEnvelope(Envelope other) {
    return toMultiPoint().clem_touchEnvelope(other);
  }

  public boolean clem_cross(ClementiniGeometry other) {
    return toMultiPoint().clem_cross(other);
  }

  public boolean clem_crossMultiPoint(MultiPoint other) {
    return toMultiPoint().clem_crossMultiPoint(other);
  }

  public boolean clem_crossPolyline(Polyline other) {
    return toMultiPoint().clem_crossPolyline(other);
  }

  public boolean clem_crossPolygon(Polygon other) {
    return toMultiPoint().clem_crossPolygon(other);
  }

  public boolean clem_crossPolygonBoundary(Polygon other) {
    return toMultiPoint().clem_crossPolygonBoundary(other);
  }

  public boolean clem_crossEnvelope(Envelope other) {
    return toMultiPoint().clem_crossEnvelope(other);
  }

  /**
   * Asks the one-point copy, so the answer matches a multipoint holding the same point.
   */
  public boolean clem_inside(ClementiniGeometry other) {
    return toMultiPoint().clem_inside(other);
  }

  public boolean clem_insideMultiPoint(MultiPoint other) {
    return toMultiPoint().clem_insideMultiPoint(other);
  }

  public boolean clem_insidePolyline(Polyline other) {
    return toMultiPoint().clem_insidePolyline(other);
  }

  public boolean clem_insidePolygon(Polygon other) {
    return toMultiPoint().clem_insidePolygon(other);
  }

  public boolean clem_insidePolygonBoundary(Polygon other) {
    return toMultiPoint().clem_insidePolygonBoundary(other);
  }

  public boolean clem_insideEnvelope(Envelope other) {
    return toMultiPoint().clem_insideEnvelope(other);
  }

  public boolean clem_contain(ClementiniGeometry other) {
    return toMultiPoint().clem_contain(other);
  }

  public boolean clem_containPoint(double x, double y) {
    return toMultiPoint().clem_containPoint(x, y);
  }

  public boolean clem_containMultiPoint(MultiPoint other) {
    return toMultiPoint().clem_containMultiPoint(other);
  }

  public boolean clem_containPolyline(Polyline other) {
    return toMultiPoint().clem_containPolyline(other);
  }

  public boolean clem_containPolygon(Polygon other) {
    return toMultiPoint().clem_containPolygon(other);
  }

  public boolean clem_containPolygonBoundary(Polygon other) {
    return toMultiPoint().clem_containPolygonBoundary(other);
  }

  public boolean clem_containEnvelope(Envelope other) {
    return toMultiPoint().clem_containEnvelope(other);
  }

  public boolean clem_overlap(ClementiniGeometry other) {
    return toMultiPoint().clem_overlap(other);
  }

  public boolean clem_overlapMultiPoint(MultiPoint other) {
    return toMultiPoint().clem_overlapMultiPoint(other);
  }

  public boolean clem_overlapPolyline(Polyline other) {
    return toMultiPoint().clem_overlapPolyline(other);
  }

  public boolean clem_overlapPolygon(Polygon other) {
    return toMultiPoint().clem_overlapPolygon(other);
  }

  public boolean clem_overlapPolygonBoundary(Polygon other) {
    return toMultiPoint().clem_overlapPolygonBoundary(other);
  }

  public boolean clem_overlapEnvelope(Envelope other) {
    return toMultiPoint().clem_overlapEnvelope(other);
  }

  public ClementiniGeometry clem_getBoundary() {
    // The boundary comes from the one-point multipoint copy, not from this object.
    return toMultiPoint().clem_getBoundary();
  }

  public boolean clem_onBoundary(double x, double y) {
    // Here x and y are the queried coordinates and are passed on; the multipoint is still built
    // from this point's own fields.
    return toMultiPoint().clem_onBoundary(x, y);
  }
}
