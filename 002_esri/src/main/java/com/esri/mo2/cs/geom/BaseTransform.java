package com.esri.mo2.cs.geom;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;

/**
 * A Transform kept as an AffineTransform; the no-argument form is the identity. translate and
 * scale change this transform and return it.
 */
public class BaseTransform implements Transform {

  protected AffineTransform _affine;

  public BaseTransform() {
    _affine = new AffineTransform();
  }

  public BaseTransform(AffineTransform affine) {
    _affine = new AffineTransform(affine);
  }

  public Object clone() {
    try {
      BaseTransform t = (BaseTransform) super.clone();
      t._affine = new AffineTransform(_affine);
      return t;
    }
    catch (CloneNotSupportedException e) {
      throw new InternalError(e.toString());
    }
  }

  public AffineTransform toAffine() {
    return new AffineTransform(_affine);
  }

  /**
   * The translation is applied before this transform.
   */
  public Transform translate(double dx, double dy) {
    _affine.translate(dx, dy);
    return this;
  }

  /**
   * The scaling is applied before this transform.
   */
  public Transform scale(double scale) {
    _affine.scale(scale, scale);
    return this;
  }

  public Transform inverse() throws NoninvertibleTransformException {
    BaseTransform t = (BaseTransform) clone();
    t._affine = _affine.createInverse();
    return t;
  }

  /**
   * Returns the bounds of the transformed corners.
   */
  public Envelope transform(Envelope env) {
    double x2 = env.x + env.width, y2 = env.y + env.height;
    double[] pts = {env.x, env.y, x2, env.y, x2, y2, env.x, y2};
    _affine.transform(pts, 0, pts, 0, 4);
    double minX = Math.min(Math.min(pts[0], pts[2]), Math.min(pts[4], pts[6]));
    double maxX = Math.max(Math.max(pts[0], pts[2]), Math.max(pts[4], pts[6]));
    double minY = Math.min(Math.min(pts[1], pts[3]), Math.min(pts[5], pts[7]));
    double maxY = Math.max(Math.max(pts[1], pts[3]), Math.max(pts[5], pts[7]));
    return new Envelope(minX, minY, maxX - minX, maxY - minY);
  }

  /**
   * A null ptTo gives a new point.
   */
  public Point transform(Point pto, Point ptTo) {
    if (ptTo == null) {
      ptTo = new Point();
    }
    _affine.transform(pto, ptTo);
    return ptTo;
  }

  public double distance(double distance) {
    return distance * getScale();
  }

  /**
   * The factor by which lengths change, whatever the rotation or the flip of an axis.
   */
  public double getScale() {
    return Math.sqrt(Math.abs(_affine.getDeterminant()));
  }

  public double getTranslateX() {
    return _affine.getTranslateX();
  }

  public double getTranslateY() {
    return _affine.getTranslateY();
  }
}
