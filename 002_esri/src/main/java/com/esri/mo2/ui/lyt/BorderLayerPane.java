package com.esri.mo2.ui.lyt;

import com.esri.mo2.map.core.BorderLayer;
import com.esri.mo2.map.core.Element;
import com.esri.mo2.map.elt.BaseBorderLayer;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;

import javax.swing.JComponent;

/**
 * The BorderLayerPane acts as a representation of a BorderLayer within
 * the PageLayout application. It provides methods to get border layer properties
 * such as fill color, stroke and rounding percentage.
 * 
 */
final class BorderLayerPane extends JComponent implements Cloneable {


	
  private Element element;
  private BorderLayer borderLayer;
  private LayoutElement layoutElement;
  
  /**
   * Default constructor.
   */
  public BorderLayerPane() {
    this(null);
  }

  /**
   * Constructor
   * @param layoutElement The LayoutElement represented by the BorderLayerPane.
   */
  public BorderLayerPane(LayoutElement layoutElement) {
    super();
    setOpaque(false);

    //instantiate default border layer.
    if (layoutElement != null)
        borderLayer = layoutElement.getElement().getBorderLayer();

    // Reuses the element's border layer if present, otherwise creates a default. setElement then
    // binds both ways.
    if (borderLayer == null)
        borderLayer = new BaseBorderLayer();

    if (layoutElement != null)
        setElement(layoutElement.getElement()); //also sets the border layer on the element.

    // With a null layoutElement the pane holds a detached default layer and paints nothing.
    this.layoutElement = layoutElement;
  }

  public void paintComponent(Graphics graphics) {
    Graphics2D graphics2D = (Graphics2D) graphics;

    // Nothing is painted without a stroke, since the border has nothing to draw.
    if (layoutElement != null && getBorderLayer() != null && (getBorderLayer().getStroke() != null)) {

      Dimension2D element2Dsize = borderLayer.getLayerSize();
      double w = element2Dsize.getWidth();
      double h = element2Dsize.getHeight();

      // Inset by half the stroke width so the stroke is not clipped at the top and left. The size
      // is scaled by the page layout's scale.
      Rectangle area = new Rectangle((int) (getBorderLayer().getStroke().getLineWidth() / 2f),
          						     (int) (getBorderLayer().getStroke().getLineWidth() / 2f),
          						     (int) (w * layoutElement.getPageLayout().getScale()),
          						     (int) (h * layoutElement.getPageLayout().getScale()));

      borderLayer.draw(graphics2D, area);
    }
  }

  /**
   * Clones the BorderLayerPane and all its properties.
   * @return Object The cloned BorderLayerPane.
   */
  public Object clone() {
    // The clone has no element, so setBorderLayer binds nothing; it paints nothing until
    // setElement is called.
    BorderLayerPane pane = new BorderLayerPane();
    pane.setBorderLayer((BorderLayer)getBorderLayer().clone());
    return pane;
  }

  /**
   * Prints the BorderLayer (via the Graphics instance) that it represents within
   * the defined area.
   * @param graphics The Graphics to output the border to.
   * @param rect The area within the Graphics to output the border to.
   */
  public void print(Graphics2D graphics, Rectangle rect) {
    borderLayer.draw(graphics, rect);
  }

  /**
   * Draws the BorderLayer (via the Graphics instance) that it represents within
   * the defined area.
   * @param graphics The Graphics to output the border to.
   * @param rectangle The area within the Graphics to output the border to.
   */
  public void draw(Graphics2D graphics, Rectangle rectangle) {
    borderLayer.draw(graphics, rectangle);
  }

  /**
   * Draws the BorderLayer (via the Graphics instance).
   * @param graphics The Graphics to output the border to.
   */
  public void draw(Graphics2D graphics) {
    // Uses the unscaled layer size, unlike paintComponent. A stroke width of 4 places the border
    // at (2, 2).
    Point location = new Point(0, 0);
    Dimension size = new Dimension((int) this.getLayerSize().getWidth(), (int) this.getLayerSize().getHeight());
    if (this.getStroke() != null) {
      location.x = (int) (this.getStroke().getLineWidth() / 2);
      location.y = (int) (this.getStroke().getLineWidth() / 2);
    }

    borderLayer.draw(graphics, new Rectangle(location, size));
  }

  /**
   * Sets the outline stroke of the represented BorderLayer.
   * @param stroke BasicStroke instance to define the stroke.
   */
  public void setStroke(BasicStroke stroke) {
    borderLayer.setStroke(stroke);
  }

  /**
   * Returns the outline stroke of the represented BorderLayer.
   * @return BasicStroke instance used to represent the stroke.
   */
  public BasicStroke getStroke() {
    return borderLayer.getStroke();
  }

  /**
   * Sets the fill color of the represented BorderLayer.
   * @param paint Paint instance to define the color.
   */
  public void setPaint(Paint paint) {
    borderLayer.setPaint(paint);
  }

  /**
   * Returns the fill color of the represented BorderLayer.
   * @return Paint instance used to represent the color.
   */
  public Paint getPaint() {
    return borderLayer.getPaint();
  }

  /**
   * The gap between the edges of the represented BorderLayer and the contained
   * Element along the X axis.
   * @return The X gap.
   */
  public double getXGap() {
    return borderLayer.getXGap();
  }

  /**
   * Sets the gap between the edges of the represented BorderLayer and the contained
   * Element along the X axis.
   * @param d The X gap.
   */
  public void setXGap(double d) {
     borderLayer.setXGap(d);
  }

  /**
   * The gap between the edges of the represented BorderLayer and the contained
   * Element along the Y axis.
   * @return The Y gap.
   */
  public double getYGap() {
    return borderLayer.getYGap();
  }

  /**
   * Sets the gap between the edges of the represented BorderLayer and the contained
   * Element along the Y axis.
   * @param d The Y gap.
   */
  public void setYGap(double d) {
    borderLayer.setYGap(d);
  }


  /**
   * Returns the size of the BorderLayer.
   * @return The size of the BorderLayer as a Dimension2D instance.
   */
  public Dimension2D getBorderSize() {
    // Same value as getLayerSize.
    return borderLayer.getLayerSize();
  }

  /**
   * Sets the rounding percentage of the represented BorderLayer.
   * @param f The rounding percentage.
   */
  public void setRoundingPercentage(float f) {
    borderLayer.setRoundingPercentage(f);
  }

  /**
   * Returns the rounding percentage of the represented BorderLayer.
   * @return The rounding percentage.
   */
  public float getRoundingPercentage() {
    return borderLayer.getRoundingPercentage();
  }

  /**
   * Sets the BorderLayer that represents a Layer in the visible UI.
   * @param layer The BorderLayer.
   */
  public void setBorderLayer(BorderLayer layer) {
    // Null is ignored. A bound element is pointed at the new layer, but the layer itself is not
    // given the element here; setElement does both.
    if (layer != null) {
      borderLayer = layer;
      if (element != null)
          element.setBorderLayer(borderLayer);
    }
  }

  /**
   * Returns the BorderLayer contained within the BorderLayerPane.
   * @return BorderLayer The respresented BorderLayer.
   */
  public BorderLayer getBorderLayer() {
    return borderLayer;
  }

  /**
   * Sets the Element contained within the represented BorderLayer.
   * @param element The Element instance.
   */
  public void setElement(Element element) {
    // Null is ignored. The layer is bound only when one exists, and the element's previous border
    // layer is replaced.
    if (element != null) {
        this.element = element;

        if (borderLayer != null) {
            borderLayer.setElement(element);
            element.setBorderLayer(borderLayer);
        }
    }
  }

  /**
   * Returns the Element contained within the represented BorderLayer.
   * @return The Element instance.
   */
  public Element getElement() {
    return element;
  }

  /**
   * Returns the size of the BorderLayer.
   * @return The size of the BorderLayer as a Dimension2D instance.
   */
  public Dimension2D getLayerSize() {
    return borderLayer.getLayerSize();
  }

  /**
   * Overridden from Object - provides textual information regarding the BorderLayerPane.
   * @return String
   */ 
  public String toString() {
    return new String("[" + getClass().getName() +
                      ": element name=" + getElement().getName() +
                      ", size=" + getLayerSize() +
                      ", x gap=" + getXGap() +
                      ", y gap=" + getYGap() +
                      ", rounding percentage=" + getRoundingPercentage() +
                      ", paint=" + getPaint() + " ]");
  }
}
