/*
 * Holds the two ends of a straight segment and, from construction on, the rectangle that bounds
 * them.
 */
package com.esri.mo2.cs.geom;

/**
 * A straight segment between two points.
 *
 * @see com.esri.mo2.cs.geom.BaseLineSegments
 */
public class Line extends BaseGeometry implements Segment {

  private double x1, y1, x2, y2;

  public Line(double x1, double y1, double x2, double y2) {
    this.x1 = x1;
    this.y1 = y1;
    this.x2 = x2;
    this.y2 = y2;
    // Min and abs keep the size non-negative in either order: (3, 5) to (1, 2) gives corner (1,
    // 2), 2 wide and 3 high.
    _envelope = new Envelope(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1),
        Math.abs(y2 - y1));
  }

  public Point getStartPoint() {
    return new Point(x1, y1);
  }

  public Point getEndPoint() {
    return new Point(x2, y2);
  }

  public boolean isClosed() {
    return x1 == x2 && y1 == y2;
  }
}
