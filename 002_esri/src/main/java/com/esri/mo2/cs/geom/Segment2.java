/*
 * Base for polygon-buffer segments, which can be linked into a doubly linked chain through next
 * and previous. intersect on one segment calls intersectLine or intersectArc on the other.
 * collectIntersections keeps only points for which liesOn holds on both segments and moves them to
 * the front of the array.
 */
package com.esri.mo2.cs.geom;

import com.esri.mo2.util.FloatingPointCompare;

abstract class Segment2 {
  Point start;
  Point end;
  Segment2 next;
  Segment2 previous;
  PolygonBuffer builder;
  BoundingBox bounds;

  /**
   * Start and end are copied, so setStart and setEnd change only this segment's points and not the
   * caller's.
   */
  Segment2(Point start, Point end, PolygonBuffer buffer) {
    this.end=new Point(end);
    this.start=new Point(start);
    this.builder=buffer;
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

  abstract int intersectLine(LineSegment ls, Point[] pip);
  abstract int intersectArc(ArcSegment as, Point[] pip);
  abstract int intersect(Segment2 s, Point[] pip);
  abstract boolean isLine();
  abstract boolean isArc();

  void setNext(Segment2 n) {
      next=n;
    }

  void setPrevious(Segment2 p) {
      previous=p;
    }

  Segment2 getNext() {
      return next;
    }

  Segment2 getPrevious() {
      return previous;
    }

  abstract void emitVertices();

  BoundingBox getBounds() {
      return bounds;
    }

  Vector2D direction(Vector2D v, Point p) {
    v.reset(this.start, this.end);
    return v;
  }

  /**
   * Compares the squared station with the squared length, which needs no square root; e.g. start
   * (0,0), end (3,4): station 5 passes because 25 is not greater than 25, station 6 fails.
   */
  boolean liesOn(Point p) {
    double s=Cogo.station(start, end, p);
    if (FloatingPointCompare.lt(s, 0.0))
      return false;
    else if (FloatingPointCompare.gt(s*s, start.distanceSq(end)))
      return false;
    else
      return true;
  }

  /**
   * If only the second hit survives, it is copied into p[0] so callers read kept points from the
   * front; the returned count is how many are valid.
   */
  int collectIntersections(Segment2 segment, int hits, Point[] p) {
    int h=0;
    for(int ix=0;ix<hits;ix++) {
      if (segment.liesOn(p[ix]) && this.liesOn(p[ix])) {
        h++;
        if (h == 1 && ix == 1) {
          p[0].x = p[1].x; p[0].y = p[1].y;
        }
      }
    }
    return h;
  }

}
