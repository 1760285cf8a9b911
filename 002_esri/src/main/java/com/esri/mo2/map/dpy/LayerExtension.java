package com.esri.mo2.map.dpy;

/**
 * An extension to a standard Layer object. The LayerExtension is a generic
 * object which might add additional functionality to a Layer.
 * @see Layer
 * 
 */
public interface LayerExtension extends Cloneable
{
  /**
   * The GEOCODE and STOREDQUERY IDs are the same strings as the matching LayerCapabilities names.
   */
  public static final String GEOCODE = "Geocode";
  public static final String EXTRACT = "Extract";
  public static final String STOREDQUERY = "StoredQuery";
 
  /**
   * Get an identifier for the LayerExtension.
   */
  public String getID();

  /**
   * Sets the <code>Layer</code> that the <code>LayerExtension</code>
   * is bound to.
   */
  public void setLayer(Layer layer);
  
  /**
   * Returns the <code>Layer</code> that the <code>LayerExtension</code>
   * is bound to.
   */
  public Layer getLayer();
  
  /**
   * Returns the type of layer capability provided by this extension.
   */
  public int getLayerCapabilityType();

  /**
   * Returns whether the layer capability of this extension is available.
   */
  public boolean getLayerCapabilityAvailable();  
  
  /**
   * Returns a copy of this extension.
   */
  Object clone();

}
