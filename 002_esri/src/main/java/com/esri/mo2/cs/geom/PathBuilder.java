package com.esri.mo2.cs.geom;

import com.esri.mo2.util.DoubleCollection;

/**
 * Collects the points of a path one by one and builds the point collection from them; it can be
 * cleared and used again.
 */
class PathBuilder {

  private final DoubleCollection xs;
  private final DoubleCollection ys;

  PathBuilder(int capacity) {
    xs = new DoubleCollection(capacity);
    ys = new DoubleCollection(capacity);
  }

  void addPoint(double x, double y) {
    xs.addDouble(x);
    ys.addDouble(y);
  }

  int size() {
    return xs.size();
  }

  void clear() {
    xs.reset();
    ys.reset();
  }

  /**
   * Returns a point collection holding a copy of the points added since the last clear.
   */
  PointCollection build() {
    return new BasePointsArray(xs.toArray(), ys.toArray());
  }
}
