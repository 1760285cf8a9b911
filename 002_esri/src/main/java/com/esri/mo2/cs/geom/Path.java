package com.esri.mo2.cs.geom;

import java.util.ArrayList;

/**
 * A Path is a curve made of the straight segments between an ordered collection of points.
 *
 * @see com.esri.mo2.cs.geom.PointCollection
 * @see com.esri.mo2.cs.geom.Ring
 */
public interface Path extends Curve {

  /**
   * Returns the points of the path; changes made through them change the path.
   */
  public PointCollection getPoints();

  /**
   * Returns the segments between consecutive points.
   */
  public SegmentCollection getSegments();

  /**
   * Returns the summed length of the segments.
   */
  public double getPerimeter();

  /**
   * Returns true when no two segments cross, apart from neighbours joined at a shared vertex.
   */
  public boolean isValid();

  public void translate(double x, double y);

  /**
   * Adds to paths the pieces of this path that lie inside the envelope.
   */
  public void clip(Envelope env, ArrayList paths);

  public boolean pathDisjointPath(Path path);

  public boolean pathDisjointLine(double x1, double y1, double x2, double y2);

  public boolean intersectsLine(double x1, double y1, double x2, double y2);

  public boolean crossPath(Path path);

  public int pathRelatePath(Path path);

  public double distanceSqToPoint(double x, double y);

  public double distanceSqToLine(double x1, double y1, double x2, double y2);

  public double distanceSqToPath(Path path);

  public double distanceSqToEnvelope(Envelope env);

  public int clem_relatePoint(double x, double y);

  public boolean clem_containPoint(double x, double y);

  public boolean clem_disjointPoint(double x, double y);

  public boolean clem_touchPoint(double x, double y);

  public boolean clem_disjointEnvelope(Envelope env);

  public boolean clem_disjointPath(Path path);

  public int clem_relateRingBoundary(Ring ring);

  public boolean clem_disjointRingBoundary(Ring ring);
}
