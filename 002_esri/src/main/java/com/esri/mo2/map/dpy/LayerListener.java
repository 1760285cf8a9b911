package com.esri.mo2.map.dpy;

import java.util.EventListener;

/**
 * The interface for objects that receive layer events.
 *
 * @see LayerEvent
 *
 */
public interface LayerListener extends EventListener 
{
  /**
   * Called when a layer is added.
   */
  public void add(LayerEvent layerEvent);

  /**
   * Called when a layer is removed.
   */
  public void remove(LayerEvent layerEvent);

  /**
   * Called when a layer is moved.
   */
  public void move(LayerEvent layerEvent);

  /**
   * Called when a layer is changed.
   */
  public void change(LayerEvent layerEvent);

  /**
   * Called when all the layers are removed.
   */
  public void removeAll(LayerEvent layerEvent);
}
