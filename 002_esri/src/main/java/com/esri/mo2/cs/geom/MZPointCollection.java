package com.esri.mo2.cs.geom;

/**
 * A point collection whose points carry a measure (M) and a height (Z) each.
 */
public interface MZPointCollection extends MPointCollection {

  /**
   * Returns a copy of the heights.
   */
  public double[] getZ();
}
