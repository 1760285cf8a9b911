/*
 * Paints a dropshadow for a layout element by handing the drawing to a DropshadowLayer. The layer
 * is taken from the wrapped LayoutElement's element, or is a new BaseDropshadowLayer when there is
 * none. Most property accessors forward straight to that layer, so the component holds little
 * state of its own. setElement links the layer and the element to each other. paintComponent sizes
 * the shadow from the layer size times the page layout scale.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.map.core.DropshadowLayer;
import com.esri.mo2.map.core.Element;
import com.esri.mo2.map.elt.BaseDropshadowLayer;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;

import javax.swing.JComponent;

final class DropshadowComponent extends JComponent implements Cloneable {

  private double scratchX;
  private double scratchY;
  private AffineTransform transform;

  private Element element;
  private DropshadowLayer dropshadowLayer;
  private LayoutElement layoutElement;

  

  /**
   * Creates a <code>DropshadowComponent</code> with the default
   * <code>BaseDropshadowLayer</code> as its layer.
   */
  public DropshadowComponent() {
    // With no LayoutElement the component gets a fresh BaseDropshadowLayer and no element, and
    // paintComponent then draws nothing.
    this(null);		   
  }

  /**
   * Creates a <code>DropshadowComponent</code> based on the  
   * <code>LayoutElement</code> designated by <code>layoutElement</code>.
   */
  public DropshadowComponent(LayoutElement  layoutElement) {		   
    // Transparent, so anything the shadow does not cover shows through.
    this.setOpaque (false);

    // Reusing the element's own layer lets this component and the element share one layer object.
    if (layoutElement != null)
      dropshadowLayer = layoutElement.getElement().getDropshadowLayer();

    if ( dropshadowLayer == null)
      this.dropshadowLayer = new BaseDropshadowLayer();

    // This runs after a layer has been chosen, because setElement registers that layer on the
    // element.
    if (layoutElement != null) 
      setElement (layoutElement.getElement());

    // paintComponent draws only when this field is non-null.
    this.layoutElement = layoutElement;
    transform  	     = new AffineTransform();
  }
 
  /**
   * Draws the dropshadow defined by this component.
   */  
  public void paintComponent(Graphics g1) {

    Graphics2D g = (Graphics2D) g1;

    if (layoutElement != null && getDropshadowLayer() != null ) {    		
      double width, height;

      Dimension2D size   = dropshadowLayer.getLayerSize();
      width  = size.getWidth(); 
      height = size.getHeight(); 

      int x,y; x = y = 0;

      if (getDropshadowLayer().getOutlineStroke() != null) {
        // Insets the shadow by half the outline width, truncated: a stroke width of 3 gives 1.5
        // and so x = y = 1.
        x = (int) (getDropshadowLayer().getOutlineStroke().getLineWidth()/2f);
        y = (int) (getDropshadowLayer().getOutlineStroke().getLineWidth()/2f);
      }

      // A layer size of 100 x 50 at scale 2 gives a 200 x 100 rectangle at (1,1) with that stroke.
      Rectangle r  = new Rectangle(x, y, 
                                   (int)(width * layoutElement.getPageLayout().getScale()), 
                                   (int)(height * layoutElement.getPageLayout().getScale()) );

      dropshadowLayer.draw(g, r);
    }

  }

  /**
   * The copy has no LayoutElement or element, only a cloned layer, so its paintComponent draws
   * nothing.
   */
  public Object clone () {
     DropshadowComponent ds = new DropshadowComponent();
     ds.setDropshadowLayer((DropshadowLayer)getDropshadowLayer().clone());

     return ds;
  }

  public void print(Graphics2D g, Rectangle r){
    dropshadowLayer.draw(g, r);
  }

  public void draw (Graphics2D g, Rectangle r) {
    dropshadowLayer.draw(g,r);
  }

  public void draw (Graphics2D g) {
    // getBounds() is relative to the parent, so this draws at the component's position in its
    // parent's coordinates.
    dropshadowLayer.draw(g, this.getBounds());
  }

  /**
   * A null argument is ignored, so the layer stays non-null after construction.
   */
  public void setDropshadowLayer (DropshadowLayer d) {
     if (d != null)
       this.dropshadowLayer = d;
  }

  public DropshadowLayer getDropshadowLayer () {
     return dropshadowLayer;
  }

  public void setPaint(Paint p) {
    dropshadowLayer.setPaint(p);
  }

  public Paint getPaint() {
    return dropshadowLayer.getPaint();
  }

  public void setOutlineStroke(BasicStroke stroke) {
    dropshadowLayer.setOutlineStroke(stroke);
  }

  public BasicStroke getOutlineStroke() {
    return dropshadowLayer.getOutlineStroke();
  }

  public void setOutlinePaint(Paint p) {
    dropshadowLayer.setOutlinePaint(p);
  }

  public Paint getOutlinePaint() {
    return dropshadowLayer.getOutlinePaint();
  }

  public double getXOffset() {
    return dropshadowLayer.getXOffset();
  }

  public void setXOffset(double x) {
    dropshadowLayer.setXOffset(x);
  }

  public double getYOffset() {
    return dropshadowLayer.getYOffset();
  }

  public void setYOffset(double y) {
    dropshadowLayer.setYOffset(y);
  }

  public Dimension2D getDropshadowSize() {
      return (dropshadowLayer.getLayerSize());
  }

  public Element getElement () {
    if (element != null) {
      return element;
    } else {
      return null;
    }
  }

  /**
   * A null element is ignored; otherwise the layer and the element are pointed at each other.
   */
  public void setElement (Element e) {
      if (e != null ) {
      this.element = e;
      dropshadowLayer.setElement(this.element);
      this.element.setDropshadowLayer (dropshadowLayer);
      }
  }

  public void setRoundingPercentage(float p) {
     this.dropshadowLayer.setRoundingPercentage(p);
  }

  public float getRoundingPercentage() {
    return dropshadowLayer.getRoundingPercentage();
  }

  public Dimension2D getLayerSize() {
      return dropshadowLayer.getLayerSize();
  }

  /**
   * An element must have been set, because getElement() is dereferenced for the name.
   */
  public String toString() {
     return (new String("[" + this.getClass().getName() + ": " +
       "element name=" + getElement().getName() + ", " +
       "size=" + getLayerSize() + ", " +
       "x offset=" + getXOffset() + ", " +
       "y offset=" + getYOffset() + ", " +
       "rounding percentage=" + getRoundingPercentage() + ", " +
       "outline paint=" + getOutlinePaint() + ", " +
       "outline stroke=" + getOutlineStroke() + " ]"));
  }
}
