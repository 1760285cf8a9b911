package com.esri.mo2.map.dpy;

/**
 * The LayerAdapter class implements an empty version of the
 * {@link LayerListener} interface. The application is thus only
 * required to create a LayerListener and override only the
 * methods it needs.
 *
 * @see LayerListener
 */
public class LayerAdapter implements LayerListener 
{
  /**
   * Called when a layer is added.
   */
  public void add(LayerEvent layerEvent)
    {
    }

  /**
   * Called when a layer is moved.
   */
  public void move(LayerEvent layerEvent)
    {
    }

  /**
   * Called when a layer is removed.
   */
  public void remove(LayerEvent layerEvent)
    {
    }

  /**
   * Called when a layer is changed.
   */
  public void change(LayerEvent layerEvent)
    {
    }

  /**
   * Called when all the layers are removed.
   */
  public void removeAll(LayerEvent layerEvent)
    {
    }
}
