package com.esri.mo2.map.core;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

/**
 * The shadow drawn under an element (with its background and border), shifted from it by an
 * offset.
 */
public interface DropshadowLayer extends Cloneable {

  void setPaint(Paint paint);

  Paint getPaint();

  void setOutlinePaint(Paint paint);

  Paint getOutlinePaint();

  void setOutlineStroke(BasicStroke stroke);

  BasicStroke getOutlineStroke();

  double getXOffset();

  void setXOffset(double xOffset);

  double getYOffset();

  void setYOffset(double yOffset);

  /**
   * The corner of the box that the shadow is offset from.
   */
  Point2D getLayerLocation();

  Dimension2D getLayerSize();

  void setRoundingPercentage(float roundingPercentage);

  float getRoundingPercentage();

  void setElement(Element e);

  Element getElement();

  void draw(Graphics2D g2);

  void draw(Graphics2D g2, Rectangle viewSize);

  Object clone();
}
