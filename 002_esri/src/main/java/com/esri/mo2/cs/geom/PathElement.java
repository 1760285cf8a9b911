/*
 * Base for polyline-buffer elements. intersect dispatches to intersectLine or intersectArc on the
 * other element, and connect records each hit on both elements with opposite cross signs. After
 * prepareConnections sorts them by station, the emit methods can walk between consecutive
 * connections.
 */
package com.esri.mo2.cs.geom;

abstract class PathElement {
  Point start;
  Point end;
  double length;
  PolylineBuffer builder;
  ConnectionList connections;
  TolerantBoundingBox bounds;
  boolean visited=false;

  PathElement(Point start, Point end, PolylineBuffer buffer) {
    this.start=new Point(start);
    this.end=new Point(end);
    this.builder=buffer;
    this.connections=new ConnectionList();
  }

  void prepareConnections() {
    connections.sort();
  }

  /**
   * pip and uv are caller-supplied scratch arrays, and uv needs two entries. The cross product of
   * this element's direction and the other's at the hit is stored here, and its negation is stored
   * on the other element.
   */
  void connect(PathElement segment, Point[] pip, Vector2D[] uv) {
    int hits=intersect(segment, pip);
    for(int ix=0;ix<hits;ix++) {
      direction(uv[0], pip[ix]);
      segment.direction(uv[1], pip[ix]);
      double cross=uv[0].cross(uv[1]);
      double station=stationOf(pip[ix]);
      double station2=segment.stationOf(pip[ix]);
      connections.add(new Connection2(cross, station, segment, pip[ix]));
      segment.connections.add(new Connection2(-cross, station2, this, pip[ix]));
    }
  }

  abstract double stationOf(Point p);

  boolean isVisited() {
    return visited;
  }

  void setVisited(boolean v) {
    visited=v;
  }

  Point getStart() {
    return this.start;
  }

  Point getEnd() {
    return this.end;
  }

  void setEnd(Point p) {
    end.x = p.x;
    end.y = p.y;
  }

  void setStart(Point p) {
    start.x = p.x;
    start.y = p.y;
  }

  abstract int intersectLine(PathLine ls, Point[] pip);
  abstract int intersectArc(PathArc as, Point[] pip);
  abstract int intersect(PathElement s, Point[] pip);
  abstract boolean isLine();
  abstract boolean isArc();
  abstract void emitVertices();
  abstract void emitBetween(int index);

  TolerantBoundingBox getBounds() {
    return bounds;
  }

  /**
   * Lines use the start-to-end direction; PathArc overrides this with its tangent.
   */
  Vector2D direction(Vector2D v, Point p) {
    v.reset(this.start, this.end);
    return v;
  }

  boolean isWithin(Point p) {
    double s=stationOf(p);
    if (RelativeCompare.ge(s, 0.0) && RelativeCompare.le(s, this.length))
      return true;
    else
      return false;
  }

  /**
   * Counts hits that lie on both elements; if only the second of two survives, it is copied into
   * p[0] so kept points begin at the front. E.g. hits=2 with p[0] rejected and p[1] kept returns 1
   * with p[1] now in p[0].
   */
  int collectIntersections(PathElement segment, int hits, Point[] p) {
    int h=0;
    for(int ix=0;ix<hits;ix++) {
      if (segment.isWithin(p[ix]) && this.isWithin(p[ix])) {
        h++;
        if (h == 1 && ix == 1) {
          p[0].x = p[1].x; p[0].y = p[1].y;
        }
      }
    }
    return h;
  }

}
