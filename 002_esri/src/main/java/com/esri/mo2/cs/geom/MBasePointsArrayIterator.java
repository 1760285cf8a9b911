package com.esri.mo2.cs.geom;

/**
 * Walks the points of parallel coordinate arrays with measures; a PointM given to nextPoint
 * receives the measure too.
 */
class MBasePointsArrayIterator extends BasePointsArrayIterator {

  private final double[] _M;

  MBasePointsArrayIterator(double[] x, double[] y, double[] m) {
    super(x, y);
    _M = m;
  }

  public boolean nextPoint(Point p) {
    if (p instanceof PointM) {
      ((PointM) p).m = _M[_index];
    }
    return super.nextPoint(p);
  }
}
