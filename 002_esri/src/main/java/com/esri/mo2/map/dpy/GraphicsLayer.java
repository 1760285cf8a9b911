package com.esri.mo2.map.dpy;

import com.esri.mo2.map.core.ElementContainer;

/**
 * A <code>GraphicsLayer</code> allows the client to add, remove, and modify
 * <code>Element</code> objects in the managed graphic <code>Layer</code>.
 */
public interface GraphicsLayer extends ElementContainer, SelectableLayer
{
  /**
   * Returns the number of graphic objects in this <code>GraphicsLayer</code>.
   */
  public int size();

}
