package com.esri.mo2.cs.geom;

import com.esri.mo2.cs.geod.PointTransformer;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * An axis-aligned rectangle: the bounds of geometries, the extent of maps and layers, and a
 * polygon of one ring in its own right. x and y are the minimum corner. Relations between two
 * envelopes are worked out on the rectangles; the others hand on to the polygon of its ring.
 */
public class Envelope extends Rectangle2D.Double implements Polygon {

  /**
   * Read by the geometry code as a guard of its loops; it stays false.
   */
  public static boolean flowFlag;

  public Envelope() {
  }

  public Envelope(double x, double y, double width, double height) {
    super(x, y, width, height);
  }

  public Envelope(Rectangle2D r) {
    super(r.getX(), r.getY(), r.getWidth(), r.getHeight());
  }

  public double getXMin() {
    return x;
  }

  public double getYMin() {
    return y;
  }

  public double getXMax() {
    return x + width;
  }

  public double getYMax() {
    return y + height;
  }

  /**
   * Returns the corners as "minx miny maxx maxy", the text that Global.parseEnvelope reads back.
   */
  public String toString() {
    return getXMin() + " " + getYMin() + " " + getXMax() + " " + getYMax();
  }

  /**
   * Returns a new envelope that holds both; a null argument counts as nothing.
   */
  public static Envelope enclose(Envelope a, Envelope b) {
    if (a == null) {
      return b == null ? null : new Envelope(b);
    }
    Envelope result = new Envelope(a);
    if (b != null) {
      result.add(b);
    }
    return result;
  }

  /**
   * Returns whether each side of the other envelope lies within tolerance of the same side of
   * this one.
   */
  public boolean equals(Envelope e, double tolerance) {
    return Math.abs(e.x - x) <= tolerance && Math.abs(e.y - y) <= tolerance
        && Math.abs(e.getXMax() - getXMax()) <= tolerance
        && Math.abs(e.getYMax() - getYMax()) <= tolerance;
  }

  /**
   * Scales the width and height by factor, keeping the centre: 2 doubles the size, 0.5 halves it.
   */
  public void grow(double factor) {
    double cx = getCenterX(), cy = getCenterY();
    double w = width * factor, h = height * factor;
    setRect(cx - w / 2, cy - h / 2, w, h);
  }

  /**
   * Returns whether the envelope is a single point: no width and no height.
   */
  public boolean isPoint() {
    return width == 0 && height == 0;
  }

  /**
   * Returns the smallest integer rectangle that holds this one, as in pixel coordinates.
   */
  public Rectangle toRectangle() {
    return getBounds();
  }

  /**
   * Returns the ring of the rectangle, counterclockwise from the minimum corner and closed.
   */
  private Ring toRing() {
    double x2 = x + width, y2 = y + height;
    return new BaseRing(new BasePointsArray(new double[] {x, x2, x2, x, x},
        new double[] {y, y, y2, y2, y}));
  }

  /**
   * Returns a polygon of the one ring of this rectangle, to which the relations with other kinds
   * of geometry hand on.
   */
  private Polygon toPolygon() {
    return new BasePolygon(toRing());
  }

  // Geometry

  public Envelope getEnvelope() {
    return new Envelope(this);
  }

  public Envelope getEnvelope(Envelope envelope) {
    if (envelope == null) {
      return getEnvelope();
    }
    envelope.setRect(this);
    return envelope;
  }

  public Envelope getEnvelopeByRef() {
    return this;
  }

  public int size() {
    return 1;
  }

  public Geometry getGeometry(int index) throws ArrayIndexOutOfBoundsException {
    return getRing(index);
  }

  // Polygon

  public Ring[] getRings() {
    return new Ring[] {toRing()};
  }

  public Ring getRing(int index) {
    if (index != 0) {
      throw new ArrayIndexOutOfBoundsException(index);
    }
    return toRing();
  }

  public Ring[] getExteriorRings() {
    return getRings();
  }

  /**
   * A rectangle has no holes.
   */
  public Ring[] getInteriorRings(Ring exteriorRing) {
    return null;
  }

  /**
   * Takes the bounds of the ring: a rectangle holds no other shape.
   */
  public void setExteriorRing(Ring ring, int offset) {
    setRect(ring.getEnvelope());
  }

  /**
   * A rectangle holds no holes, so this changes nothing.
   */
  public void setInteriorRing(Ring ring, Ring exterior, int offset) {
  }

  public Point getPoint(int partIndex, int pointIndex) {
    return getRing(partIndex).getPoints().getPoint(pointIndex);
  }

  public double getArea() {
    return width * height;
  }

  public double getOutsidePerimeter() {
    return 2 * (width + height);
  }

  public double getInsidePerimeter() {
    return 0;
  }

  public Polygon union(Polygon other) {
    return toPolygon().union(other);
  }

  public Polygon subtract(Polygon other) {
    return toPolygon().subtract(other);
  }

  public Polygon intersection(Polygon other) {
    return toPolygon().intersection(other);
  }

  public Polygon exclusiveOr(Polygon other) {
    return toPolygon().exclusiveOr(other);
  }

  public boolean segmentHitTest(Point p, double tolerance, SegmentHitResult hitResult) {
    return toPolygon().segmentHitTest(p, tolerance, hitResult);
  }

  public boolean hitTest(Point p, double tolerance, HitResult hitResult) {
    return toPolygon().hitTest(p, tolerance, hitResult);
  }

  // FeatureGeometry

  /**
   * Moves the corners through the applicator and takes the bounds of the moved corners.
   */
  public void apply(PointApplicator applicator) {
    double x2 = x + width, y2 = y + height;
    double[] xs = {x, x2, x2, x};
    double[] ys = {y, y, y2, y2};
    applicator.apply(xs, ys);
    double minX = Math.min(Math.min(xs[0], xs[1]), Math.min(xs[2], xs[3]));
    double maxX = Math.max(Math.max(xs[0], xs[1]), Math.max(xs[2], xs[3]));
    double minY = Math.min(Math.min(ys[0], ys[1]), Math.min(ys[2], ys[3]));
    double maxY = Math.max(Math.max(ys[0], ys[1]), Math.max(ys[2], ys[3]));
    setRect(minX, minY, maxX - minX, maxY - minY);
  }

  public FeatureGeometry warp(PointTransformer transformer) {
    Envelope e = (Envelope) clone();
    e.apply(transformer.getApplicator());
    return e;
  }

  public void translate(double dx, double dy) {
    x += dx;
    y += dy;
  }

  public Polygon buffer(double distance, double flatness) {
    return toPolygon().buffer(distance, flatness);
  }

  /**
   * Returns the overlap of the two rectangles, or null when they are disjoint.
   */
  public FeatureGeometry clip(Envelope envelope) {
    return clem_disjointEnvelope(envelope) ? null : calcIntersection(envelope);
  }

  public FeatureGeometry clipToPolygon(Polygon polygon) {
    return toPolygon().clipToPolygon(polygon);
  }

  public Polygon convexHull() {
    return (Polygon) clone();
  }

  /**
   * Grows this rectangle to take in the bounds of the geometry.
   */
  public boolean combineWith(FeatureGeometry geometry) {
    add(geometry.getEnvelopeByRef());
    return true;
  }

  public double distanceSqTo(FeatureGeometry geometry) {
    return geometry.distanceSqToEnvelope(this);
  }

  public double distanceSqToPoint(double px, double py) {
    double dx = Math.max(0, Math.max(x - px, px - (x + width)));
    double dy = Math.max(0, Math.max(y - py, py - (y + height)));
    return dx * dx + dy * dy;
  }

  public double distanceSqToEnvelope(Envelope e) {
    double dx = Math.max(0, Math.max(x - e.getXMax(), e.x - (x + width)));
    double dy = Math.max(0, Math.max(y - e.getYMax(), e.y - (y + height)));
    return dx * dx + dy * dy;
  }

  public double distanceSqToMultiPoint(MultiPoint multiPoint) {
    return multiPoint.distanceSqToEnvelope(this);
  }

  public double distanceSqToPolyline(Polyline polyline) {
    return polyline.distanceSqToEnvelope(this);
  }

  public double distanceSqToPolygon(Polygon polygon) {
    return polygon.distanceSqToEnvelope(this);
  }

  public boolean clem_disjointPoint(Point2D p) {
    return clem_disjointPoint(p.getX(), p.getY());
  }

  public boolean clem_containPoint(Point2D p) {
    return clem_containPoint(p.getX(), p.getY());
  }

  /**
   * Returns whether the other rectangle lies in the interior of this one, touching no edge.
   */
  public boolean entirelyContainEnvelope(Envelope e) {
    return e.x > x && e.y > y && e.getXMax() < getXMax() && e.getYMax() < getYMax();
  }

  /**
   * Returns the overlap of the two rectangles; when they are disjoint it has a negative width or
   * height (see isNothing).
   */
  public Envelope calcIntersection(Envelope e) {
    Envelope result = new Envelope();
    Rectangle2D.intersect(this, e, result);
    return result;
  }

  /**
   * Returns whether this rectangle holds no point at all: a negative width or height.
   */
  public boolean isNothing() {
    return width < 0 || height < 0;
  }

  /**
   * Returns whether this rectangle has an area: a positive width and height.
   */
  public boolean isBox() {
    return width > 0 && height > 0;
  }

  /**
   * Clips the segment from (x1, y1) to (x2, y2) at its second end: finds where the segment, run
   * from the first point, leaves this rectangle on the way to the second point, which lies outside
   * with the outcode code2 (see Rectangle2D.outcode). The point goes into result. Returns false
   * when the segment misses the rectangle.
   */
  public boolean clipLine(double x1, double y1, double x2, double y2, int code2, Point result) {
    int code1 = outcode(x1, y1);
    // Each pass moves the end onto one more edge line, so four passes settle every case.
    for (int pass = 0; code2 != 0; pass++) {
      if ((code1 & code2) != 0 || pass == 4) {
        return false;
      }
      if ((code2 & (OUT_LEFT | OUT_RIGHT)) != 0) {
        double edge = (code2 & OUT_LEFT) != 0 ? x : x + width;
        y2 = y1 + (edge - x1) * (y2 - y1) / (x2 - x1);
        x2 = edge;
      }
      else {
        double edge = (code2 & OUT_TOP) != 0 ? y : y + height;
        x2 = x1 + (edge - y1) * (x2 - x1) / (y2 - y1);
        y2 = edge;
      }
      code2 = outcode(x2, y2);
    }
    result.x = x2;
    result.y = y2;
    return true;
  }

  // Clementini relations worked out on the rectangles

  /**
   * 6 inside the rectangle, 1 on its edge, 2 outside.
   */
  public int clem_relatePoint(double px, double py) {
    if (px < x || px > x + width || py < y || py > y + height) {
      return 2;
    }
    if (px == x || px == x + width || py == y || py == y + height) {
      return 1;
    }
    return 6;
  }

  public boolean clem_disjointPoint(double px, double py) {
    return clem_relatePoint(px, py) == 2;
  }

  public boolean clem_touchPoint(double px, double py) {
    return clem_relatePoint(px, py) == 1;
  }

  public boolean clem_containPoint(double px, double py) {
    return clem_relatePoint(px, py) == 6;
  }

  public boolean clem_onBoundary(double px, double py) {
    return clem_relatePoint(px, py) == 1;
  }

  /**
   * 2 when the rectangles share no point, 5 when they are equal, 6 when this one holds the
   * other, 0 when the other holds this one, 1 when only their edges meet, else 4.
   */
  public int clem_relateEnvelope(Envelope e) {
    double x2 = x + width, y2 = y + height;
    double ex2 = e.x + e.width, ey2 = e.y + e.height;
    if (e.x > x2 || ex2 < x || e.y > y2 || ey2 < y) {
      return 2;
    }
    if (e.x == x && e.y == y && ex2 == x2 && ey2 == y2) {
      return 5;
    }
    if (e.x >= x && ex2 <= x2 && e.y >= y && ey2 <= y2) {
      return 6;
    }
    if (x >= e.x && x2 <= ex2 && y >= e.y && y2 <= ey2) {
      return 0;
    }
    if (e.x == x2 || ex2 == x || e.y == y2 || ey2 == y) {
      return 1;
    }
    return 4;
  }

  /**
   * The four edges.
   */
  public ClementiniGeometry clem_getBoundary() {
    return toPolygon().clem_getBoundary();
  }

  public int clem_relate(ClementiniGeometry other) {
    return Clementini.inverseRelate(other.clem_relateEnvelope(this));
  }

  public int clem_relateMultiPoint(MultiPoint other) {
    return toPolygon().clem_relateMultiPoint(other);
  }

  public int clem_relatePolyline(Polyline other) {
    return toPolygon().clem_relatePolyline(other);
  }

  public int clem_relatePolygon(Polygon other) {
    return toPolygon().clem_relatePolygon(other);
  }

  public int clem_relatePolygonBoundary(Polygon other) {
    return toPolygon().clem_relatePolygonBoundary(other);
  }

  public boolean clem_disjoint(ClementiniGeometry other) {
    return other.clem_disjointEnvelope(this);
  }

  public boolean clem_disjointMultiPoint(MultiPoint other) {
    return toPolygon().clem_disjointMultiPoint(other);
  }

  public boolean clem_disjointPolyline(Polyline other) {
    return toPolygon().clem_disjointPolyline(other);
  }

  public boolean clem_disjointPolygon(Polygon other) {
    return toPolygon().clem_disjointPolygon(other);
  }

  public boolean clem_disjointPolygonBoundary(Polygon other) {
    return toPolygon().clem_disjointPolygonBoundary(other);
  }

  public boolean clem_disjointEnvelope(Envelope other) {
    return clem_relateEnvelope(other) == 2;
  }

  public boolean clem_touch(ClementiniGeometry other) {
    return other.clem_touchEnvelope(this);
  }

  public boolean clem_touchMultiPoint(MultiPoint other) {
    return toPolygon().clem_touchMultiPoint(other);
  }

  public boolean clem_touchPolyline(Polyline other) {
    return toPolygon().clem_touchPolyline(other);
  }

  public boolean clem_touchPolygon(Polygon other) {
    return toPolygon().clem_touchPolygon(other);
  }

  public boolean clem_touchPolygonBoundary(Polygon other) {
    return toPolygon().clem_touchPolygonBoundary(other);
  }

  public boolean clem_touchEnvelope(Envelope other) {
    return clem_relateEnvelope(other) == 1;
  }

  public boolean clem_cross(ClementiniGeometry other) {
    return other.clem_crossEnvelope(this);
  }

  public boolean clem_crossMultiPoint(MultiPoint other) {
    return toPolygon().clem_crossMultiPoint(other);
  }

  public boolean clem_crossPolyline(Polyline other) {
    return toPolygon().clem_crossPolyline(other);
  }

  public boolean clem_crossPolygon(Polygon other) {
    return toPolygon().clem_crossPolygon(other);
  }

  public boolean clem_crossPolygonBoundary(Polygon other) {
    return toPolygon().clem_crossPolygonBoundary(other);
  }

  public boolean clem_crossEnvelope(Envelope other) {
    return clem_relateEnvelope(other) == 3;
  }

  public boolean clem_inside(ClementiniGeometry other) {
    return other.clem_containEnvelope(this);
  }

  public boolean clem_insideMultiPoint(MultiPoint other) {
    return toPolygon().clem_insideMultiPoint(other);
  }

  public boolean clem_insidePolyline(Polyline other) {
    return toPolygon().clem_insidePolyline(other);
  }

  public boolean clem_insidePolygon(Polygon other) {
    return toPolygon().clem_insidePolygon(other);
  }

  public boolean clem_insidePolygonBoundary(Polygon other) {
    return toPolygon().clem_insidePolygonBoundary(other);
  }

  /**
   * Equal rectangles count as inside each other.
   */
  public boolean clem_insideEnvelope(Envelope other) {
    int relate = clem_relateEnvelope(other);
    return relate == 0 || relate == 5;
  }

  public boolean clem_contain(ClementiniGeometry other) {
    return other.clem_insideEnvelope(this);
  }

  public boolean clem_containMultiPoint(MultiPoint other) {
    return toPolygon().clem_containMultiPoint(other);
  }

  public boolean clem_containPolyline(Polyline other) {
    return toPolygon().clem_containPolyline(other);
  }

  public boolean clem_containPolygon(Polygon other) {
    return toPolygon().clem_containPolygon(other);
  }

  public boolean clem_containPolygonBoundary(Polygon other) {
    return toPolygon().clem_containPolygonBoundary(other);
  }

  /**
   * Equal rectangles count as containing each other.
   */
  public boolean clem_containEnvelope(Envelope other) {
    int relate = clem_relateEnvelope(other);
    return relate == 6 || relate == 5;
  }

  public boolean clem_overlap(ClementiniGeometry other) {
    return other.clem_overlapEnvelope(this);
  }

  public boolean clem_overlapMultiPoint(MultiPoint other) {
    return toPolygon().clem_overlapMultiPoint(other);
  }

  public boolean clem_overlapPolyline(Polyline other) {
    return toPolygon().clem_overlapPolyline(other);
  }

  public boolean clem_overlapPolygon(Polygon other) {
    return toPolygon().clem_overlapPolygon(other);
  }

  public boolean clem_overlapPolygonBoundary(Polygon other) {
    return toPolygon().clem_overlapPolygonBoundary(other);
  }

  public boolean clem_overlapEnvelope(Envelope other) {
    return clem_relateEnvelope(other) == 4;
  }

}
