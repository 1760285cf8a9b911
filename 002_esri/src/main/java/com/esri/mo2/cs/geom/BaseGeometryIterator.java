/*
 * Base PathIterator that reports one point per segment: subclasses advance _nextSeg and _nextPt,
 * and currentSegment maps _nextPt through the affine matrix captured at construction.
 */
package com.esri.mo2.cs.geom;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

public abstract class BaseGeometryIterator implements PathIterator {
  protected int _nextSeg = PathIterator.SEG_MOVETO;
  protected Point _nextPt;
  /**
   * Transformation matrix elements
   */
  private double scaleX;
  private double shearX;
  private double translateX;
  private double shearY;
  private double scaleY;
  private double translateY;

  protected BaseGeometryIterator(AffineTransform at) {
    // A null transform gives the identity matrix, so points pass through unchanged.
    if (at == null) {
      scaleX = 1;
      shearX = 0;
      translateX = 0;
      shearY = 0;
      scaleY = 1;
      translateY = 0;
    }
    else {
      scaleX = at.getScaleX();
      shearX = at.getShearX();
      translateX = at.getTranslateX();
      shearY = at.getShearY();
      scaleY = at.getScaleY();
      translateY = at.getTranslateY();
    }
    _nextPt = new Point();
  }

  /**
   * Same formula as AffineTransform: with scaleX 2, shearX 0, translateX 10 and point (3, 5), x
   * becomes 2*3 + 0*5 + 10 = 16.
   */
  private final double transformX() {
    return scaleX * _nextPt.x + shearX * _nextPt.y + translateX;
  }

  private double transformY() {
    return shearY * _nextPt.x + scaleY * _nextPt.y + translateY;
  }

  @Override
  public int currentSegment(float flat[]) {
    // Only the first two array slots are written, since a move or line segment carries one point.
    flat[0] = (float) transformX();
    flat[1] = (float) transformY();
    return _nextSeg;
  }

  @Override
  public int currentSegment(double flat[]) {
    flat[0] = transformX();
    flat[1] = transformY();
    return _nextSeg;
  }

  @Override
  public int getWindingRule() {
    return WIND_EVEN_ODD;
  }
}
