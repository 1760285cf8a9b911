/*
 * Holds the fill paint (white by default), an optional outline paint and stroke, x and y gaps, a
 * corner rounding percentage and the element it backs. The one-argument draw gets the element's
 * envelope widened by the gaps from BaseBorderLayer, while the two-argument draw uses the
 * rectangle it is given. fillBox builds the rounded box through BaseBorderLayer.box, fills it,
 * then strokes it, so the outline lies over the fill.
 */
package com.esri.mo2.map.elt;

import com.esri.mo2.map.core.BackgroundLayer;
import com.esri.mo2.map.core.Element;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Dimension2D;

/**
 * The background of an element: a box a gap larger than the element on each side, filled with
 * a paint and edged with an outline paint and stroke (none when either is null).
 */
public class BaseBackgroundLayer implements BackgroundLayer {

  /**
   * With a null paint the inside is left unpainted, but the outline may still be drawn.
   */
  private Paint paint = Color.white;
  private Paint outlinePaint = null;
  private BasicStroke outlineStroke = null;
  /**
   * Each gap is added on both sides: an envelope 100 wide at minX 20 with xGap 5 gives a box 110
   * wide starting at 15.
   */
  private double xGap = 0;
  private double yGap = 0;
  /**
   * Corner arc as a percentage of the box's shorter side: a 200x100 box at 10 gets arcs of 10
   * pixels.
   */
  private float roundingPercentage = 0;
  private Element element;

  /**
   * Without an element, getLayerSize reports zero size, and the one-argument draw paints nothing
   * because gappedBox returns null.
   */
  public BaseBackgroundLayer() {
  }

  public BaseBackgroundLayer(Element element) {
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

  public Dimension2D getLayerSize() {
    return BaseBorderLayer.gappedSize(element, xGap, yGap);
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
    // The gapped box is rounded to whole pixels before drawing.
    draw(g2, BaseBorderLayer.gappedBox(element, xGap, yGap));
  }

  public void draw(Graphics2D g2, Rectangle viewSize) {
    fillBox(g2, viewSize, roundingPercentage, paint, outlinePaint, outlineStroke);
  }

  /**
   * A shallow copy, so the element, paints and stroke are shared with the original.
   */
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      return null;
    }
  }

  /**
   * Fills a rounded box and strokes its outline, each only when its paint is set.
   */
  static void fillBox(Graphics2D g2, Rectangle r, float rounding, Paint paint, Paint outlinePaint,
      BasicStroke outlineStroke) {
    // A missing element or envelope reaches here as a null rectangle, and nothing is drawn.
    if (r == null)
      return;
    Shape box = BaseBorderLayer.box(r, rounding);
    if (paint != null) {
      g2.setPaint(paint);
      g2.fill(box);
    }
    // The outline needs both its paint and its stroke; if either is null the outline is skipped,
    // while the fill above still runs.
    if (outlinePaint != null && outlineStroke != null) {
      g2.setPaint(outlinePaint);
      g2.setStroke(outlineStroke);
      g2.draw(box);
    }
  }
}
