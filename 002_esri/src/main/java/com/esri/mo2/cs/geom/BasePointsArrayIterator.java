/*
 * Walks two parallel x and y arrays by index.
 */
package com.esri.mo2.cs.geom;

/**
 * Walks the points of two parallel coordinate arrays.
 */
class BasePointsArrayIterator implements PointIterator {

  protected final double[] _X;
  protected final double[] _Y;
  protected int _index;

  BasePointsArrayIterator(double[] x, double[] y) {
    _X = x;
    _Y = y;
  }

  public boolean hasNext() {
    return _index < _X.length;
  }

  /**
   * Copies the point at the index into p, advances, and returns whether another remains; call only
   * while hasNext is true.
   */
  public boolean nextPoint(Point p) {
    p.x = _X[_index];
    p.y = _Y[_index];
    _index++;
    return hasNext();
  }
}
