package com.esri.mo2.cs.geom;

/**
 * A point collection whose points carry a measure (M) value each.
 */
public interface MPointCollection extends PointCollection {

  public double getMAt(int index);

  /**
   * Returns the measures themselves; changes show through.
   */
  public double[] getMByRef();

  /**
   * Returns a copy of the measures.
   */
  public double[] getM();

  public void setM(double[] m);
}
