/*
 * Turns a chain of points into consecutive Line segments, line i running from point i to point
 * i+1, and takes its envelope from the points.
 */
package com.esri.mo2.cs.geom;

public class BaseLineSegments extends BaseGeometry implements SegmentCollection {

  public Line[] _lines;

  public BaseLineSegments(PointCollection pts) throws IllegalArgumentException {
    // n points yield n-1 lines; e.g. 4 points give 3 lines, and fewer than 2 points throws.
    int size = pts.size() - 1;
    if (size < 1) {
      throw new IllegalArgumentException();
    }
    _lines = new Line[size];
    for (int i = 0, j = 1; i < size; i++, j++) {
      _lines[i] = new Line(pts.getXAt(i), pts.getYAt(i), pts.getXAt(j), pts.getYAt(j));
    }
    _envelope = pts.getEnvelope();
  }

  @Override
  public int size() {
    return _lines.length;
  }

  @Override
  public Object clone() {
    BaseLineSegments geom = (BaseLineSegments) super.clone();
    if (_lines == null) {
      geom._lines = null;
      return geom;
    }
    geom._lines = _lines.clone();
    for (int i = 0; i < _lines.length; i++) {
      geom._lines[i] = ((Line) _lines[i].clone());
    }
    return geom;
  }

  @Override
  public Segment[] getSegments() {
    // Returns the internal array itself, so callers see and can change the stored lines.
    return _lines;
  }

  @Override
  public Segment getSegment(int index) throws ArrayIndexOutOfBoundsException {
    return _lines[index];
  }

  @Override
  public Geometry getGeometry(int i) {
    return getSegment(i);
  }
}
