package com.esri.mo2.cs.geom;

import java.awt.geom.AffineTransform;

/**
 * An ordered, editable list of points kept as parallel coordinate arrays.
 *
 * @see com.esri.mo2.cs.geom.BasePointsArray
 */
public interface PointCollection extends GeometryCollection, HitTest, PointApplicatorUser {

  public Point[] getPoints();

  public Point getPoint(int index);

  /**
   * Copies the point at index into p.
   */
  public void getPoint(int index, Point p);

  /**
   * Returns the x coordinates themselves; changes show through.
   */
  public double[] getXByRef();

  public double[] getYByRef();

  /**
   * Returns a copy of the x coordinates.
   */
  public double[] getX();

  public double[] getY();

  public double getXAt(int index);

  public double getYAt(int index);

  public Point getStartPoint();

  public Point getEndPoint();

  /**
   * Returns whether the first and last points are equal.
   */
  public boolean isClosed();

  public void reverse();

  public void translate(double dx, double dy);

  public void updatePoint(int index, Point p);

  public void addPointCollection(PointCollection points);

  public void addPoint(Point p);

  public void addPoints(Point[] points);

  public void insertPoint(int index, Point p);

  public void insertPoints(int index, Point[] points);

  public void removePoint(int index);

  public void removePoints(int index, int count);

  public void setPoints(Point[] points);

  public void setPointCollection(PointCollection points);

  /**
   * Finds the segment nearest to pt within the tolerance; closed adds the segment from the last
   * point back to the first.
   */
  public boolean segmentHitTest(Point pt, double tolerance, SegmentHitResult hit, boolean closed);

  public PointIterator iterator();

  public Polygon convexHull();

  /**
   * Writes the points, transformed and rounded to int, into x and y.
   */
  public void transform(int[] x, int[] y, AffineTransform transform);
}
