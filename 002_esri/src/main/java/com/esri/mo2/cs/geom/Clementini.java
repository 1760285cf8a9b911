package com.esri.mo2.cs.geom;

/**
 * Helpers for the relate numbers used in Clementini matrices.
 */
public class Clementini {

  /**
   * Returns the inverse of a relate number.  Relate number 0 and 6 are
   * swapped; any other value is returned unchanged.
   */
  public static int inverseRelate(int rel) {
    // Only 0 and 6 swap; every other relate number is its own inverse.
    switch(rel) {
      case 0:
        return 6;
      case 6:
        return 0;
    }
    return rel;
  }

  private Clementini() {
  }
}
