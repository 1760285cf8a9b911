package com.esri.mo2.cs.geom;

/**
 * A point with a measure (M) value.
 */
public class PointM extends Point {
  public double m;

  public PointM() {
  }

  public PointM(double x, double y, double m) {
    super(x, y);
    this.m = m;
  }

  public double getM() {
    return m;
  }
}
