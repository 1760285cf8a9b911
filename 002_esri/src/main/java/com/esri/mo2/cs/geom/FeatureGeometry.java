package com.esri.mo2.cs.geom;

import com.esri.mo2.cs.geod.PointTransformer;

import java.awt.Shape;

/**
 * The geometry of a feature: a point, multipoint, polyline, polygon or envelope. It can be drawn
 * as a Shape, related to other geometries, measured, clipped, buffered and projected.
 */
public interface FeatureGeometry extends GeometryCollection, ClementiniGeometry, HitTest,
    PointApplicatorUser, Shape {

  /**
   * Returns a projected copy, made by the transformer.
   */
  public FeatureGeometry warp(PointTransformer transformer);

  public void translate(double dx, double dy);

  /**
   * Returns the polygon of the points within distance of this geometry; flatness bounds the
   * error of the arcs.
   */
  public Polygon buffer(double distance, double flatness);

  /**
   * Returns the part of this geometry inside the envelope, or null when none is.
   */
  public FeatureGeometry clip(Envelope envelope);

  /**
   * Returns the part of this geometry inside the polygon, or null when none is.
   */
  public FeatureGeometry clipToPolygon(Polygon polygon);

  public Polygon convexHull();

  /**
   * Adds the parts of a geometry of the same kind; returns false when the kinds differ.
   */
  public boolean combineWith(FeatureGeometry geometry);

  /**
   * The squared distances to other geometries; 0 when they meet.
   */
  public double distanceSqTo(FeatureGeometry geometry);

  public double distanceSqToPoint(double x, double y);

  public double distanceSqToEnvelope(Envelope envelope);

  public double distanceSqToMultiPoint(MultiPoint multiPoint);

  public double distanceSqToPolyline(Polyline polyline);

  public double distanceSqToPolygon(Polygon polygon);
}
