/*
 * Clockwise arc in a polyline buffer whose radius is the builder's scaled radius. Its length is
 * the sweep angle times the absolute radius, and stations are measured the same way. Cogo finds
 * its hits with lines or arcs, and a hit is kept only where both elements contain it. It emits
 * densified vertices for the whole arc or between two sorted connections.
 */
package com.esri.mo2.cs.geom;

final class PathArc extends PathElement {

  Point center;

  PathArc(Point start, Point end, Point center, PolylineBuffer buffer) {
    super(start, end, buffer);
    this.center=new Point(center);
    bounds=new TolerantBoundingBox();
    // The value set by the formula below is the one kept; e.g. a quarter turn (π/2) with radius 2
    // gives a length of about 3.14.
    this.length=stationOf(end);
    length=Cogo.clockwiseAngle(this.start, this.center, end)*
           Math.abs(builder.getScaledRadius());
    initBounds();
  }

  Point getCenter() {
    return this.center;
  }

  /**
   * Endpoints within relative tolerance map exactly to 0 and length so isWithin accepts them; any
   * other point gets its clockwise sweep from start times the absolute radius.
   */
  double stationOf(Point tp) {
    if (Cogo.relativeEqual(start, tp))
      return 0.0;
    else if (Cogo.relativeEqual(end, tp))
      return length;
    else
      return (Cogo.clockwiseAngle(this.start, this.center, tp)*
           Math.abs(builder.getScaledRadius()));
  }

  int intersectLine(PathLine ls, Point[] pip) {
    UnitVector2D uv = new UnitVector2D(ls.getStart(), ls.getEnd());
    int hits=Cogo.arcLine(center, builder.getScaledRadius(), ls.getStart(), uv, 0.0, pip);
    // With one hit, a line endpoint that matches an arc endpoint replaces the computed point with
    // the stored arc endpoint; the first matching check wins.
    if (hits == 1) {
      if (Cogo.relativeEqual(ls.getStart(), getStart())) {
        pip[0].setLocation(getStart());
        return collectIntersections(ls, hits, pip);
      }
      else if (Cogo.relativeEqual(ls.getStart(), getEnd())) {
        pip[0].setLocation(getEnd());
        return collectIntersections(ls, hits, pip);
      }
      else if (Cogo.relativeEqual(ls.getEnd(), getStart())) {
        pip[0].setLocation(getStart());
        return collectIntersections(ls, hits, pip);
      }
      else if (Cogo.relativeEqual(ls.getEnd(), getEnd())) {
        pip[0].setLocation(getEnd());
        return collectIntersections(ls, hits, pip);
      }
      else
        return collectIntersections(ls, hits, pip);
    }
    else
      return collectIntersections(ls, hits, pip);
  }

  int intersectArc(PathArc as, Point[] pip) {
    // Both arcs use the same scaled radius.
    int hits=Cogo.arcArc(center, builder.getScaledRadius(), as.getCenter(), builder.getScaledRadius(), pip);
    return collectIntersections(as, hits, pip);
  }

  int intersect(PathElement s, Point[] pip) {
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
   * Steps evenly, no larger than the arc angle, and stops half a step before the end so the end
   * point is left out; e.g. sweep 1.0 with arc angle 0.3 emits azimuths start, +0.25, +0.5 and
   * +0.75.
   */
  void emitVertices() {
    double angle=Cogo.clockwiseAngle(start, center, end);
    double start=Cogo.azimuth(center, this.start);
    double deltaAngle=angle/Math.ceil(angle/builder.getArcAngle());
    double end=start+angle;
    double R=builder.getScaledRadius();
    for(double a=start;a<end-(deltaAngle/2.0);a+=deltaAngle) {
      builder.addCoordinate(center.x+(R*Math.sin(a)), center.y+(R*Math.cos(a)));
    }
  }

  /**
   * Needs sorted connections with index+1 in range; sweeps clockwise from the point of connection
   * index to the point of the next one, using the same stepping as emitVertices.
   */
  void emitBetween(int index) {
    Connection2 e0=connections.get(index);
    Connection2 e1=connections.get(index+1);
    double angle=Cogo.clockwiseAngle(e0.point, center, e1.point);
    double start=Cogo.azimuth(center, e0.point);
    double deltaAngle=angle/Math.ceil(angle/builder.getArcAngle());
    double end=start+angle;
    double R=builder.getScaledRadius();
    for(double a=start;a<end-(deltaAngle/2.0);a+=deltaAngle) {
      builder.addCoordinate(center.x+(R*Math.sin(a)), center.y+(R*Math.cos(a)));
    }
  }

  final boolean isLine() {
    return false;
  }

  final boolean isArc() {
    return true;
  }

  void initBounds() {
    bounds.set(center.x-builder.getScaledRadius(),
               center.y-builder.getScaledRadius(),
               center.x+builder.getScaledRadius(),
               center.y+builder.getScaledRadius());
  }

  /**
   * Accepts stations from 0 to length within RelativeCompare tolerance.
   */
  boolean isWithin(Point p) {
    double s=stationOf(p);
    if (RelativeCompare.ge(s, 0.0) && RelativeCompare.le(s, this.length))
      return true;
    else
      return false;
  }
}
