/*
 * Arc piece of a polygon-buffer outline that keeps a copy of its center and takes every radius
 * from the builder. It pairs with LineSegment through double dispatch, so each pair of segments
 * reaches the matching Cogo line or arc routine. Candidate pairs are first screened by a square
 * box around the whole circle, and each hit is then confirmed with liesOn before it is counted.
 */
package com.esri.mo2.cs.geom;

import com.esri.mo2.util.FloatingPointCompare;

final class ArcSegment extends Segment2 {

  Point center;

  ArcSegment(Point start, Point end, Point center, PolygonBuffer buffer) {
    super(start, end, buffer);
    this.center=new Point(center);
    bounds=new BoundingBox();
    initBounds();
  }

  Point getCenter() {
    return this.center;
  }

  /**
   * The line is turned into a unit direction from its start so Cogo.arcLine can write its hits
   * into pip; collectIntersections then keeps only hits on both segments.
   */
  int intersectLine(LineSegment ls, Point[] pip) {
    UnitVector2D uv = new UnitVector2D(ls.getStart(), ls.getEnd());
    int hits=Cogo.arcLine(center, builder.getRadius(), ls.getStart(), uv, 0.0, pip);
    return collectIntersections(ls, hits, pip);
  }

  int intersectArc(ArcSegment as, Point[] pip) {
    // Both circles use the builder's radius, so every arc in one buffer has the same radius.
    int hits=Cogo.arcArc(center, builder.getRadius(), as.getCenter(), builder.getRadius(), pip);
    return collectIntersections(as, hits, pip);
  }

  int intersect(Segment2 s, Point[] pip) {
    if (bounds.intersects(s.getBounds()))
      return s.intersectArc(this, pip);
    else
      return 0;
  }

  Vector2D direction(Vector2D v, Point p) {
    v.reset(center, p);
    v.turnClockwise90();
    return v;
  }

  /**
   * The clockwise sweep is split into equal steps no larger than the builder's arc angle; e.g.
   * sweep 1.0 with arc angle 0.3 gives ceil(3.33)=4 steps of 0.25. The half-step margin ends the
   * loop before the end point, and x uses sin while y uses cos, so angles run clockwise from the
   * +y axis.
   */
  void emitVertices() {
    double angle=Cogo.clockwiseAngle(start, center, end);
    double start=Cogo.azimuth(center, this.start);
    double deltaAngle=angle/Math.ceil(angle/builder.getArcAngle());
    double end=start+angle;
    double R=builder.getRadius();
    for(double a=start;a<end-(deltaAngle/2.0);a+=deltaAngle) {
      builder.addPoint(center.x+(R*Math.sin(a)), center.y+(R*Math.cos(a)));
    }
  }

  final boolean isLine() {
    return false;
  }

  final boolean isArc() {
    return true;
  }

  void initBounds() {
    bounds.set(center.x-builder.getRadius(),
               center.y-builder.getRadius(),
               center.x+builder.getRadius(),
               center.y+builder.getRadius());
  }

  /**
   * p is accepted only if its station along the chord start-end lies between 0 and the chord
   * length (compared as squares) and Cogo.rightOf does not report it to the right of the chord.
   */
  boolean liesOn(Point p) {
    double s=Cogo.station(start, end, p);
    if (FloatingPointCompare.lt(s, 0.0))
      return false;
    else if (FloatingPointCompare.gt(s*s, start.distanceSq(end)))
      return false;
    else if (FloatingPointCompare.gt(Cogo.rightOf(start, end, p), 0.0)) {
      return false;
    }
    else
      return true;
  }

}
