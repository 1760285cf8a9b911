package com.esri.mo2.map.dpy;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.map.core.Element;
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

  /**
   * Adds an element in front of the others; returns the selection of the new element.
   */
  public SelectionSet addElement(Element e);

  public void removeAllElements();

  /**
   * Returns the elements that the envelope touches.
   */
  public Cursor search(Envelope bounds);

}
