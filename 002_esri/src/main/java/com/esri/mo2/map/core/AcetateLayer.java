package com.esri.mo2.map.core;

import com.esri.mo2.map.dpy.Layer;

/**
 * A layer drawn over a map, after its other layers.
 */
public interface AcetateLayer {
  public void setLayer(Layer l);
  public void setMap(Map m);
  public Layer getLayer();
  public void draw();
}
