package com.esri.mo2.cs.geom;

/**
 * Passes result information from a HitTest: the vertex hit (its coordinates, part and index)
 * and its distance. Reusable and externally instantiable.
 *
 * @see com.esri.mo2.cs.geom.HitTest
 */
public class HitResult extends FeaturePoint {
  /**
   * Distance from the point to the vertex hit.
   */
  public double distance;
}
