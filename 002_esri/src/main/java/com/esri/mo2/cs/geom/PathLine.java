/*
 * Straight polyline element whose stations are distances from its start. It finds line-line hits
 * with Cogo.lineLineLoose and hands line-arc cases to the arc. It emits its start point, or
 * between connections the earlier connection's point.
 */
package com.esri.mo2.cs.geom;

final class PathLine extends PathElement {

  PathLine(Point start, Point end, PolylineBuffer buffer) {
    super(start, end, buffer);
    this.length=start.distance(end);
    bounds=new TolerantBoundingBox();
    initBounds();
  }

  /**
   * Endpoints within relative tolerance map exactly to 0 and length, so isWithin accepts them
   * despite rounding.
   */
  double stationOf(Point tp) {
    if (Cogo.relativeEqual(start, tp))
      return 0.0;
    else if (Cogo.relativeEqual(end, tp))
      return length;
    else return Cogo.station(start, end, tp);
  }

  int intersectLine(PathLine ls, Point[] pip) {
    int hits=Cogo.lineLineLoose(getStart(), getEnd(), ls.getStart(), ls.getEnd(), pip[0]);
    return collectIntersections(ls, hits, pip);
  }

  int intersectArc(PathArc as, Point[] pip) {
    return as.intersectLine(this, pip);
  }

  int intersect(PathElement s, Point[] pip) {
    if (bounds.intersects(s.getBounds()))
      return s.intersectLine(this, pip);
    else
      return 0;
  }

  /**
   * Needs sorted connections with index+1 in range; only the point of connection index, the start
   * of the stretch, is written.
   */
  void emitBetween(int index) {
    Connection2 e0=connections.get(index);
    Connection2 e1=connections.get(index+1);
    builder.addCoordinate(e0.point.x, e0.point.y);
  }

  void emitVertices() {
    builder.addCoordinate(this.start.x, this.start.y);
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
