/*
 * Works out an element's shadow box again on every call, so its location, size and drawing always
 * follow the element as it is now. The box is the element's envelope joined with that envelope
 * widened by the gaps of the element's background and border layers, where those layers exist.
 * draw(Graphics2D) moves the box by the x and y offsets, rounds it out to whole pixels and passes
 * it to the background layer's shared fill routine with this layer's paint, outline and rounding.
 * With no element, or an element without an envelope, the box is empty at the origin.
 */
package com.esri.mo2.map.elt;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.core.Element;
import com.esri.mo2.map.core.DropshadowLayer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * The shadow of an element: the box that encloses the element with its background and border,
 * shifted by an offset and filled with a paint.
 */
public class BaseDropshadowLayer implements DropshadowLayer {

  /**
   * Gray unless set; a null paint or outline is passed on to BaseBackgroundLayer.fillBox as it
   * stands.
   */
  private Paint paint = Color.gray;
  private Paint outlinePaint = null;
  private BasicStroke outlineStroke = null;
  private double xOffset = 0;
  private double yOffset = 0;
  private float roundingPercentage = 0;
  private Element element;

  public BaseDropshadowLayer() {
  }

  public BaseDropshadowLayer(Element element) {
    this.element = element;
  }

  public void setPaint(Paint paint) {
    this.paint = paint;
  }

  public Paint getPaint() {
    return paint;
  }

  public void setOutlinePaint(Paint paint) {
    outlinePaint = paint;
  }

  public Paint getOutlinePaint() {
    return outlinePaint;
  }

  public void setOutlineStroke(BasicStroke stroke) {
    outlineStroke = stroke;
  }

  public BasicStroke getOutlineStroke() {
    return outlineStroke;
  }

  public double getXOffset() {
    return xOffset;
  }

  public void setXOffset(double xOffset) {
    this.xOffset = xOffset;
  }

  public double getYOffset() {
    return yOffset;
  }

  public void setYOffset(double yOffset) {
    this.yOffset = yOffset;
  }

  public Point2D getLayerLocation() {
    Rectangle2D box = enclosingBox();
    return new Point2D.Double(box.getX(), box.getY());
  }

  public Dimension2D getLayerSize() {
    Rectangle2D box = enclosingBox();
    Dimension size = new Dimension();
    // Dimension holds ints, and setSize(double, double) rounds up, so a width of 110.4 becomes
    // 111.
    size.setSize(box.getWidth(), box.getHeight());
    return size;
  }

  /**
   * The box enclosing the element and its background and border boxes; empty without an element.
   */
  private Rectangle2D enclosingBox() {
    Rectangle2D.Double box = new Rectangle2D.Double();
    if (element == null || element.getEnvelope() == null)
      return box;
    Envelope e = element.getEnvelope();
    box.setRect(e.getMinX(), e.getMinY(), e.getWidth(), e.getHeight());
    if (element.getBackgroundLayer() != null)
      box.add(gapped(e, element.getBackgroundLayer().getXGap(), element.getBackgroundLayer().getYGap()));
    if (element.getBorderLayer() != null)
      box.add(gapped(e, element.getBorderLayer().getXGap(), element.getBorderLayer().getYGap()));
    return box;
  }

  /**
   * Widens the envelope by the gap on every side: an envelope at (10, 20) sized 100 by 50, with
   * gaps 5 and 3, gives (5, 17) sized 110 by 56.
   */
  private static Rectangle2D gapped(Envelope e, double xGap, double yGap) {
    return new Rectangle2D.Double(e.getMinX() - xGap, e.getMinY() - yGap, e.getWidth() + 2 * xGap,
        e.getHeight() + 2 * yGap);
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

  public void draw(Graphics2D g2) {
    Rectangle2D box = enclosingBox();
    // Only the position moves: with offsets 4 and 4 the box above lands at (9, 21), still 110 by
    // 56.
    box.setRect(box.getX() + xOffset, box.getY() + yOffset, box.getWidth(), box.getHeight());
    // getBounds gives the smallest integer Rectangle that holds the shifted box.
    draw(g2, box.getBounds());
  }

  public void draw(Graphics2D g2, Rectangle viewSize) {
    BaseBackgroundLayer.fillBox(g2, viewSize, roundingPercentage, paint, outlinePaint, outlineStroke);
  }

  public Object clone() {
    try {
      // Object.clone copies the fields shallowly, so the copy shares the element, paints and
      // stroke with this layer.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      return null;
    }
  }
}
