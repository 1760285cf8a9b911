package com.esri.mo2.map.dpy;

/**
 * Base of the layer extensions: keeps the layer that the extension belongs to.
 */
public abstract class BaseLayerExtension implements LayerExtension
{
  private Layer layer;

  public void setLayer(Layer layer) {
    this.layer = layer;
  }

  public Layer getLayer() {
    return layer;
  }

  /**
   * A shallow copy that shares the layer.
   */
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      return null;
    }
  }
}
