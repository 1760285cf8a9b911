/*
 * Axis-aligned box used to reject segment pairs before exact intersection; intersects uses plain
 * comparisons, so boxes that only touch still count as intersecting.
 */
package com.esri.mo2.cs.geom;

class BoundingBox {
  double minX, minY, maxX, maxY;

  void setToPoint(Point p) {
    minX = maxX = p.x;
    minY = maxY = p.y;
  }

  final boolean intersects(BoundingBox lm) {
    if (this.maxX<lm.minX)
      return false;
    else if (this.minX>lm.maxX)
      return false;
    else if (this.maxY<lm.minY)
      return false;
    else if (this.minY>lm.maxY)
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
   * Grows the box to cover p; setToPoint or set must run first so the box already holds a point.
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
