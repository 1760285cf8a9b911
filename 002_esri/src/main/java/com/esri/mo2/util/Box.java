package com.esri.mo2.util;

import java.awt.geom.Rectangle2D;

/**
 * A rectangle kept as its minimum and maximum corners. An empty box has its minimum beyond its
 * maximum and holds nothing.
 */
public class Box implements Cloneable {

  public double xMin, yMin, xMax, yMax;

  public Box() {
  }

  /**
   * Takes the minimum corner plus width and height.
   */
  public Box(double x, double y, double width, double height) {
    xMin = x;
    yMin = y;
    xMax = x + width;
    yMax = y + height;
  }

  public Box(Rectangle2D r) {
    this(r.getX(), r.getY(), r.getWidth(), r.getHeight());
  }

  public Object clone() {
    try {
      return super.clone();
    }
    catch (CloneNotSupportedException e) {
      throw new InternalError(e.toString());
    }
  }

  public double getWidth() {
    return xMax - xMin;
  }

  public double getHeight() {
    return yMax - yMin;
  }

  /**
   * Makes this box empty.
   */
  public void empty() {
    xMin = yMin = Double.POSITIVE_INFINITY;
    xMax = yMax = Double.NEGATIVE_INFINITY;
  }

  public boolean isEmpty() {
    return xMin > xMax || yMin > yMax;
  }

  /**
   * Returns whether the other box lies within this one; shared edges count as inside.
   */
  public boolean contains(Box b) {
    return b.xMin >= xMin && b.xMax <= xMax && b.yMin >= yMin && b.yMax <= yMax;
  }

  /**
   * Returns whether the two boxes share a point; touching edges count.
   */
  public boolean overlaps(Box b) {
    return b.xMin <= xMax && b.xMax >= xMin && b.yMin <= yMax && b.yMax >= yMin;
  }
}
