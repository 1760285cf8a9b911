package com.esri.mo2.map.dpy;

/**
 * Interface for objects that want to iterate through a GroupLayer.
 * @see GroupLayer#traverse
 * 
 */
public interface LayerVisitor
{
  /**
   * Callback method with each visited layer.
   *
   * @param l The visited layer.
   */
  public boolean visiting (Layer l);
}
