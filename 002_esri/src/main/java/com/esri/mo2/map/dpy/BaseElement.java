package com.esri.mo2.map.dpy;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Base class with convenience implementations of some methods in 
 * <code>com.esri.mo2.map.dpy.Element</code>.
 */
public abstract class BaseElement extends com.esri.mo2.map.elt.BaseElement 
  implements Element
{
  /**
   * Associates the given <code>GraphicsLayer</code> with this BaseElement.
   * @param layer the GraphicsLayer to associate with this BaseElement
   */
  public void setLayer(GraphicsLayer layer) {
    // The layer becomes the container, so later invalidate calls notify it.
    setContainer(layer);
  }

  /**
   * Invalidates this element and notifies its container, if any.
   */
  public void invalidate() {
    // The element's own state is invalidated first, and then the container is told, when one is
    // set.
    super.invalidate();
    if (getContainer() != null) 
      getContainer().invalidate(this);
  }

  /**
   * Draws the element to the <code>Graphics2D</code> object; does nothing by default.
   * @param graphics the graphics to be drawn into
   * @param displaySize the display bounds
   */
  public void draw(Graphics2D graphics, Rectangle displaySize) {}

  /**
   * Default no-op, meant to be overridden.
   */
  public void draw(Graphics2D graphics) {}

  public void print(Graphics2D graphics, Rectangle rect, float scale) {}
}
