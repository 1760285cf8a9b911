package com.esri.mo2.map.dpy;

/**
 * An interface defining a drawable object which is a member of a
 * <code>GraphicsLayer</code>.
 * 
 */
public interface Element extends com.esri.mo2.map.core.Element
{
  /**
   * Sets the <code>GraphicsLayer</code> of this element.
   */
  public void setLayer(GraphicsLayer layer);
}
