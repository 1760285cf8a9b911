package com.esri.mo2.map.core;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;

/**
 * <P>
 * A BorderLayer is a layer that can be specified in an Element. It draws the border of the
 * element.
 * </P>
 * 
 * <P>
 * A BorderLayer has a size, which is its width and height.
 * </P>
 * 
 * <P>
 * A BorderLayer has two values to indicate the size of the border gap on each side of the edge
 * of this Element. They are xGap and yGap. The location of this BorderLayer is given by the
 * location of the element which the BorderLayer belongs to.
 * </P>
 * <p>
 * The BorderLayer uses a BasicStroke and a Paint to draw the border.
 */
public interface BorderLayer extends Cloneable {

  // Property
  /**
   * Sets the BasicStroke object to draw the border design.
   * 
   * @param newStroke
   *          The BasicStroke object to be set.
   */
  void setStroke(BasicStroke newStroke);

  /**
   * Returns the BasicStroke object to draw the border design.
   * 
   * @return The BasicStroke object used by the BorderLayer.
   */
  BasicStroke getStroke();

  /**
   * Sets the paint for this border layer. The paint is used
   * when drawing the border.
   * @param paint
   *          The paint to be set.
   */
  void setPaint(Paint paint);


  /**
   * Returns the paint for the BorderLayer.
   * @return The border paint.
   */
  Paint getPaint();

  /**
   * Returns the horizontal gap of the border in the element.
   * 
   * @return The horizontal gap of the border in the element.
   */
  double getXGap();

  /**
   * Sets the horizontal gap for the border.
   * 
   * @param xGap
   *          The horizontal gap of the border.
   */
  void setXGap(double xGap);

  /**
   * Returns the vertical gap of the border in the element.
   * 
   * @return The vertical gap of the border in the element.
   */
  double getYGap();

  /**
   * Sets the vertical gap for the border.
   * 
   * @param yGap
   *          The vertical gap of the border.
   * 
   */
  void setYGap(double yGap);

  /**
   * Returns the Dimension of the BorderLayer: the width and height of the border.
   * 
   * @return these dimension of the BorderLayer: the width and height of the border.
   */
  Dimension2D getLayerSize();

  /**
   * This methods is used to set the rounding percentage of the border.
   * 
   * @param roundingPercentage
   *          The rounding percentage to be set.
   */
  void setRoundingPercentage(float roundingPercentage);

  /**
   * This method is used to get the rounding percentage.
   * 
   * @return roundingPercentage The rounding percentage of the border.
   */
  float getRoundingPercentage();

  /**
   * Stores which Element this border layer is associated with.
   * 
   * @param e
   *          The Element which stores this BorderLayer.
   */
  void setElement(Element e);

  /**
   * Returns which Element this border layer is associated with.
   * 
   * @return The Element which this border layer is associated with.
   */
  Element getElement();

  // Operation
  /**
   * Renders graphics of the border associated with the element.
   * 
   * @param g2
   *          The Graphics2D object to render this border with.
   */
  void draw(Graphics2D g2);

  /**
   * Renders graphics of the border, associated with the specified element, inside the given
   * screen rectangle.
   * 
   * @param g2
   *          The Graphics2D object to render this border with.
   * @param viewSize
   *          The screen rectangle to draw the border in.
   */
  void draw(Graphics2D g2, Rectangle viewSize);

  /**
   * Returns a clone of this BorderLayer.
   * 
   * @return A clone of this BorderLayer.
   */
  Object clone();

}
