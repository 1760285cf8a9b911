/*
 * Straight piece of a polygon-buffer outline. It completes the double dispatch with ArcSegment,
 * returns 0 for pairs whose boxes miss, and emits only its start point.
 */
package com.esri.mo2.cs.geom;

final class LineSegment extends Segment2 {

  LineSegment(Point start, Point end, PolygonBuffer buffer) {
    super(start, end, buffer);
    bounds=new BoundingBox();
    initBounds();
  }

  int intersectLine(LineSegment ls, Point[] pip) {
    // Cogo.lineLine writes its single possible hit into pip[0], and the count then goes through
    // the on-segment check.
    int hits=Cogo.lineLine(getStart(), getEnd(), ls.getStart(), ls.getEnd(), pip[0]);
    return collectIntersections(ls, hits, pip);
  }

  /**
   * Roles are swapped so the arc runs the arc-line intersection.
   */
  int intersectArc(ArcSegment as, Point[] pip) {
    return as.intersectLine(this, pip);
  }

  int intersect(Segment2 s, Point[] pip) {
    if (bounds.intersects(s.getBounds()))
      return s.intersectLine(this, pip);
    else
      return 0;
  }

  void emitVertices() {
    builder.addPoint(start.x, start.y);
  }

  final boolean isLine() {
    return true;
  }

  final boolean isArc() {
    return false;
  }

  void initBounds() {
    bounds.setToPoint(start);
    bounds.include(end);
  }
}
