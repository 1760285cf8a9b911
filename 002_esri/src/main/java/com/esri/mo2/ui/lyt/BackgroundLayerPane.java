package com.esri.mo2.ui.lyt;

import com.esri.mo2.map.core.BackgroundLayer;
import com.esri.mo2.map.core.Element;
import com.esri.mo2.map.elt.BaseBackgroundLayer;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;

import javax.swing.JComponent;

/**
 * The BackgroundLayerPane acts as a representation of a BackgroundLayer within
 * the PageLayout application. It provides methods to get background layer properties
 * such as fill color, outline stroke and rounding percentage.
 * 
 */
final class BackgroundLayerPane extends JComponent implements Cloneable {



  private Element element;
  private BackgroundLayer backgroundLayer;
  private LayoutElement layoutElement;
  private double offsetX, offsetY;
  private AffineTransform affineTransform;

  /**
   * Default constructor
   */
  public BackgroundLayerPane() {
    this(null);
  }

  /**
   * Constructor
   * @param layoutElement The LayoutElement represented by the BackgroundLayerPane.
   */
  public BackgroundLayerPane(LayoutElement layoutElement) {
    // Reuses the element's existing background layer if it has one, otherwise creates a default.
    // setElement then binds the element and the layer to each other.
    super();
    setOpaque(false);

    //instantiate default background layer.
    if (layoutElement != null)
        backgroundLayer = layoutElement.getElement().getBackgroundLayer();

    if (backgroundLayer == null)
        backgroundLayer = new BaseBackgroundLayer();

    if (layoutElement != null)
        setElement(layoutElement.getElement()); //also sets the background layer on the element.

    // With a null layoutElement the pane holds a detached default layer and paints nothing.
    this.layoutElement = layoutElement;
    affineTransform = new AffineTransform();
  }

  public void paintComponent(Graphics graphics) {
    Graphics2D graphics2D = (Graphics2D) graphics;

    if (layoutElement != null && getBackgroundLayer() != null) {

      Dimension2D element2Dsize = backgroundLayer.getLayerSize();
      double w = element2Dsize.getWidth();
      double h = element2Dsize.getHeight();

      int x = 0;
      int y = 0;

      if (getBackgroundLayer().getOutlineStroke() != null) {
        // Inset by half the outline width so the stroke, centered on the edge, is not cut off at
        // the top and left. For example, a 3 pixel width gives an inset of 1 after truncation.
        x = (int) (getBackgroundLayer().getOutlineStroke().getLineWidth() / 2f);
        y = (int) (getBackgroundLayer().getOutlineStroke().getLineWidth() / 2f);
      }

      // The layer size is in layout units and is scaled by the page layout's scale for screen
      // painting.
      Rectangle area = new Rectangle(x, y, (int) (w * layoutElement.getPageLayout().getScale()), (int) (h *
          layoutElement.getPageLayout().getScale()));
      backgroundLayer.draw(graphics2D, area);
    }
  }

  /**
   * Clones the BackgroundLayerPane and all its properties.
   * @return Object The cloned BackgroundLayerPane.
   */
  public Object clone() {
    // The layer is cloned, but the new pane has no element or layout element, so it paints nothing
    // until one is set.
    BackgroundLayerPane pane = new BackgroundLayerPane();
    BackgroundLayer layer = (BackgroundLayer)backgroundLayer.clone();
    pane.setBackgroundLayer(layer);
    return pane;
  }

  /**
   * Sets the BackgroundLayer that represents a Layer in the visible UI.
   * @param layer The BackgroundLayer.
   */
  public void setBackgroundLayer(BackgroundLayer layer) {
    // Null is ignored. Unlike setElement, this does not hand the layer to an element.
    if (layer != null)
      backgroundLayer = layer;
  }

  public BackgroundLayer getBackgroundLayer() {
    return backgroundLayer;
  }

  public void print(Graphics2D graphics, Rectangle rectangle) {
    // Draws into the given rectangle as is; the caller has already scaled it for the paper.
    backgroundLayer.draw(graphics, rectangle);
  }

  public void draw(Graphics2D graphics, Rectangle rectangle) {
    backgroundLayer.draw(graphics, rectangle);
  }

  public void draw(Graphics2D graphics) {
    // Uses this component's bounds, which are in its parent's coordinates.
    backgroundLayer.draw(graphics, this.getBounds());
  }

  /**
   * Sets the fill color of the represented BackgroundLayer.
   * @param paint Paint instance to define the color.
   */
  public void setPaint(Paint paint) {
    backgroundLayer.setPaint(paint);
  }

  /**
   * Returns the fill color of the represented BackgroundLayer.
   * @return Paint instance used to represent the color.
   */
  public Paint getPaint() {
    return backgroundLayer.getPaint();
  }

  /**
   * Sets the outline stroke of the represented BackgroundLayer.
   * @param stroke BasicStroke instance to define the stroke.
   */
  public void setOutlineStroke(BasicStroke stroke) {
    backgroundLayer.setOutlineStroke(stroke);
  }

  /**
   * Returns the outline stroke of the represented BackgroundLayer.
   * @return BasicStroke instance used to represent the stroke.
   */
  public BasicStroke getOutlineStroke() {
    return backgroundLayer.getOutlineStroke();
  }

  /**
   * Sets the outline color of the represented BackgroundLayer.
   * @param paint Paint instance to define the color.
   */
  public void setOutlinePaint(Paint paint) {
    backgroundLayer.setOutlinePaint(paint);
  }

  /**
   * Returns the outline color of the represented BackgroundLayer.
   * @return Paint instance used to represent the color.
   */
  public Paint getOutlinePaint() {
    return backgroundLayer.getOutlinePaint();
  }

  /**
   * The gap between the edges of the represented BackgroundLayer and the contained
   * Element along the X axis.
   * @return The X gap.
   */
  public double getXGap() {
    return backgroundLayer.getXGap();
  }

  /**
   * Sets the gap between the edges of the represented BackgroundLayer and the contained
   * Element along the X axis.
   * @param d The X gap.
   */
  public void setXGap(double d) {
    backgroundLayer.setXGap(d);
  }

  /**
   * The gap between the edges of the represented BackgroundLayer and the contained
   * Element along the Y axis.
   * @return The Y gap.
   */
  public double getYGap() {
    return backgroundLayer.getYGap();
  }

  /**
   * Sets the gap between the edges of the represented BackgroundLayer and the contained
   * Element along the Y axis.
   * @param d The Y gap.
   */
  public void setYGap(double d) {
    backgroundLayer.setYGap(d);
  }

  public Dimension2D getLayerSize() {
    return backgroundLayer.getLayerSize();
  }

  /**
   * Sets the Element contained within the represented BackgroundLayer.
   * @param element The Element instance.
   */
  public void setElement(Element element) {

    // Null is ignored. Otherwise element and layer are bound to each other, replacing the
    // element's previous background layer.
    if (element != null) {
        this.element = element;
        this.element.setBackgroundLayer(backgroundLayer);
        backgroundLayer.setElement(this.element);
    }

  }

  /**
   * Returns the Element contained within the represented BackgroundLayer.
   * @return The Element instance.
   */
  public Element getElement() {
    return element;
  }

  /**
   * Sets the rounding percentage of the represented BackgroundLayer.
   * @param f The rounding percentage.
   */
  public void setRoundingPercentage(float f) {
    backgroundLayer.setRoundingPercentage(f);
  }

  /**
   * Returns the rounding percentage of the represented BackgroundLayer.
   * @return The rounding percentage.
   */
  public float getRoundingPercentage() {
    return backgroundLayer.getRoundingPercentage();
  }

  /**
   * Overridden from Object - provides textual information regarding the BackgroundLayerPane.
   * @return String
   */
  public String toString() {
    return new String("[" + getClass().getName() +
                      ": element name=" + (getElement() == null ? null : getElement().getName()) +
                      ", size=" + getLayerSize() +
                      ", x gap=" + getXGap() +
                      ", y gap=" + getYGap() +
                      ", rounding percentage=" + getRoundingPercentage() +
                      ", outline paint=" + getOutlinePaint() +
                      ", outline stroke=" + getOutlineStroke() + " ]");
  }
}
