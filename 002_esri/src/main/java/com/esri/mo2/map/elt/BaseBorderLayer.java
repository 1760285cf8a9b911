package com.esri.mo2.map.elt;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.core.BorderLayer;
import com.esri.mo2.map.core.Element;
import com.esri.mo2.map.draw.AoLineStroke;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.RoundRectangle2D;

/**
 * The border of an element: a box a gap larger than the element on each side, stroked in a
 * paint, its corners rounded by a percentage of its shorter side.
 */
public class BaseBorderLayer implements BorderLayer {

  private BasicStroke stroke = new AoLineStroke(1.0f);
  private Paint paint = Color.black;
  private double xGap = 0;
  private double yGap = 0;
  private float roundingPercentage = 0;
  private Element element;

  public BaseBorderLayer() {
  }

  public BaseBorderLayer(Element element) {
    this.element = element;
  }

  public void setStroke(BasicStroke newStroke) {
    stroke = newStroke;
  }

  public BasicStroke getStroke() {
    return stroke;
  }

  public void setPaint(Paint paint) {
    this.paint = paint;
  }

  public Paint getPaint() {
    return paint;
  }

  public double getXGap() {
    return xGap;
  }

  public void setXGap(double xGap) {
    this.xGap = xGap;
  }

  public double getYGap() {
    return yGap;
  }

  public void setYGap(double yGap) {
    this.yGap = yGap;
  }

  /**
   * The element's size and a gap on each side; zero without an element.
   */
  public Dimension2D getLayerSize() {
    return gappedSize(element, xGap, yGap);
  }

  public void setRoundingPercentage(float roundingPercentage) {
    this.roundingPercentage = roundingPercentage;
  }

  public float getRoundingPercentage() {
    return roundingPercentage;
  }

  public void setElement(Element e) {
    element = e;
  }

  public Element getElement() {
    return element;
  }

  /**
   * Draws the border around the element's own envelope.
   */
  public void draw(Graphics2D g2) {
    draw(g2, gappedBox(element, xGap, yGap));
  }

  public void draw(Graphics2D g2, Rectangle viewSize) {
    if (viewSize == null || stroke == null || paint == null)
      return;
    g2.setPaint(paint);
    g2.setStroke(stroke);
    g2.draw(box(viewSize, roundingPercentage));
  }

  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      return null;
    }
  }

  static Dimension2D gappedSize(Element element, double xGap, double yGap) {
    Dimension size = new Dimension();
    if (element != null && element.getEnvelope() != null)
      size.setSize(element.getEnvelope().getWidth() + 2 * xGap, element.getEnvelope().getHeight() + 2 * yGap);
    return size;
  }

  static Rectangle gappedBox(Element element, double xGap, double yGap) {
    if (element == null || element.getEnvelope() == null)
      return null;
    Envelope e = element.getEnvelope();
    Dimension2D size = gappedSize(element, xGap, yGap);
    return new Rectangle((int) Math.round(e.getMinX() - xGap), (int) Math.round(e.getMinY() - yGap),
        (int) Math.round(size.getWidth()), (int) Math.round(size.getHeight()));
  }

  /**
   * The box of a view rectangle with its corners rounded by a percentage of its shorter side.
   */
  static Shape box(Rectangle r, float roundingPercentage) {
    double arc = Math.min(r.width, r.height) * roundingPercentage / 100.0;
    return new RoundRectangle2D.Double(r.x, r.y, r.width, r.height, arc, arc);
  }
}
