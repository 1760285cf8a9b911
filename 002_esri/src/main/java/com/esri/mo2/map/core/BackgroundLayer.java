package com.esri.mo2.map.core;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;

/**
 * The background drawn under an element: a box a gap larger than the element, filled with a
 * paint and edged with an outline, its corners rounded by a percentage.
 */
public interface BackgroundLayer extends Cloneable {

  void setPaint(Paint paint);

  Paint getPaint();

  void setOutlinePaint(Paint paint);

  Paint getOutlinePaint();

  void setOutlineStroke(BasicStroke stroke);

  BasicStroke getOutlineStroke();

  double getXGap();

  void setXGap(double xGap);

  double getYGap();

  void setYGap(double yGap);

  Dimension2D getLayerSize();

  void setRoundingPercentage(float roundingPercentage);

  float getRoundingPercentage();

  void setElement(Element e);

  Element getElement();

  void draw(Graphics2D g2);

  void draw(Graphics2D g2, Rectangle viewSize);

  Object clone();
}
