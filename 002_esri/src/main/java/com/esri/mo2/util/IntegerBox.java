package com.esri.mo2.util;

/**
 * A rectangle of integer cells, kept as its minimum and maximum corners (both inclusive).
 */
public class IntegerBox implements Cloneable {

  public int xMin, yMin, xMax, yMax;

  public IntegerBox() {
  }

  public IntegerBox(int xMin, int yMin, int xMax, int yMax) {
    this.xMin = xMin;
    this.yMin = yMin;
    this.xMax = xMax;
    this.yMax = yMax;
  }

  public Object clone() {
    try {
      return super.clone();
    }
    catch (CloneNotSupportedException e) {
      throw new InternalError(e.toString());
    }
  }

  /**
   * Returns whether the two boxes share a cell.
   */
  public boolean overlaps(IntegerBox b) {
    return b.xMin <= xMax && b.xMax >= xMin && b.yMin <= yMax && b.yMax >= yMin;
  }
}
