/*
 * Axis-aligned box for polyline elements; its overlap test uses RelativeCompare, so boxes apart by
 * less than that tolerance still count as intersecting.
 */
package com.esri.mo2.cs.geom;

class TolerantBoundingBox {
  double minX, minY, maxX, maxY;

  void setToPoint(Point p) {
    minX = maxX = p.x;
    minY = maxY = p.y;
  }

  final boolean intersects(TolerantBoundingBox lm) {
    if (RelativeCompare.lt(this.maxX, lm.minX))
      return false;
    else if (RelativeCompare.gt(this.minX, lm.maxX))
      return false;
    else if (RelativeCompare.lt(this.maxY, lm.minY))
      return false;
    else if (RelativeCompare.gt(this.minY, lm.maxY))
      return false;
    else
      return true;
  }

  final void set(double x1, double y1, double x2, double y2) {
    minX=x1;
    minY=y1;
    maxX=x2;
    maxY=y2;
  }

  /**
   * Expands to cover p; setToPoint or set must run first, or the zero-initialised fields stay
   * inside the box.
   */
  final void include(Point p) {
    if (p.x < minX)
      minX = p.x;
    else if (p.x > maxX)
      maxX = p.x;
    if (p.y < minY)
      minY = p.y;
    else if (p.y > maxY)
      maxY = p.y;
  }
}
