package com.esri.mo2.cs.geom;

/**
 * A point with a height (Z) and a measure (M) value.
 */
public class PointZ extends PointM {
  public double z;

  public PointZ() {
  }

  public PointZ(double x, double y, double z, double m) {
    super(x, y, m);
    this.z = z;
  }

  public double getZ() {
    return z;
  }
}
