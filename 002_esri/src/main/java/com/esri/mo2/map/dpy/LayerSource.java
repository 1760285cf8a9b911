package com.esri.mo2.map.dpy;

import com.esri.mo2.cs.geom.Envelope;

import java.io.IOException;
import java.util.HashMap;

/**
 * <code>LayerSources</code> provide data access for layers. A LayerSource
 * has a set of <code>LayerInfo</code> objects.
 *
 */
public interface LayerSource 
{
  /**
   * Update self layer list and layer info list.
   *
   * @exception IOException - If the refresh failed.
   */
   public void refresh() throws IOException;

  /**
   * Returns list of <code>LayerInfo</code> objects in the 
   * <code>LayerSource</code> object. 
   */
  public LayerInfo[] getLayerInfo();

  /**
   * Returns all layers in the <code>LayerSource</code> object.
   * @return array of Layers.
   */
  public Layer[] getLayers();

  /**
   * Returns the layer in the <code>LayerSource</code> object that matches the given name and type.
   *
   * @param layerName the layer name
   * @param type the layer type
   */
  public Layer getLayer(String layerName, int type);

  /**
   * Returns layer in the <code>LayerSource</code> object that matches the <code>LayerInfo</code> object.
   * @param layerInfo the layer info
   */
  public Layer getLayer(LayerInfo layerInfo);

  /**
   * Size of this <code>LayerSource</code> object, that is, the number of the
   * layers it contains.
   */
  public int size();

  /**
   * Returns the actual full extent of this <code>LayerSource</code> object.
   */
  public Envelope getFullExtent();

  /**
   * Get the preferred extent of this source.
   */
  public Envelope getPreferredExtent();

  /**
   * Returns the attributes for this source.
   */
  public HashMap getAttributes();

}
