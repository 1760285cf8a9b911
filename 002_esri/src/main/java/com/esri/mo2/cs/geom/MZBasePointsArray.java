package com.esri.mo2.cs.geom;

/**
 * Points with a measure (M) and a height (Z) each, kept as parallel arrays.
 */
public class MZBasePointsArray extends MBasePointsArray implements MZPointCollection {

  protected double _Z[];

  /**
   * The arrays are copied; the measures come before the heights.
   *
   * @throws IllegalArgumentException if the arrays differ in length.
   */
  public MZBasePointsArray(double x[], double y[], double m[], double z[]) {
    super(x, y, m);
    if (z.length != x.length) {
      throw new IllegalArgumentException();
    }
    _Z = z.clone();
  }

  public Object clone() {
    MZBasePointsArray copy = (MZBasePointsArray) super.clone();
    copy._Z = _Z.clone();
    return copy;
  }

  public double[] getZ() {
    return _Z.clone();
  }

  /**
   * Reverses the points, keeping each height with its point.
   */
  public void reverse() {
    super.reverse();
    for (int i = 0, j = _Z.length - 1; i < j; i++, j--) {
      double t = _Z[i];
      _Z[i] = _Z[j];
      _Z[j] = t;
    }
  }
}
