package com.esri.mo2.map.dpy;

/**
 * This interface represents a visual or mapable collection of layer
 * objects and provides a structure that they work within.
 *
 */
public interface Layerset extends GroupLayer 
{
  /**
   * Associates the <code>DisplayManager</code> instance with
   * the Layerset.
   */
  public void setDisplayManager(DisplayManager obj);

  /**
   * Gets the <code>DisplayManager</code> value for the Layerset.
   */
  public DisplayManager getDisplayManager();

  /**
   * Adds a <code>LayerListener</code> to this layerset.
   * @param obj The instance of the LayerListener interface to be
   * added to the list of listeners for this layerset.
   */
  public void addLayerListener(LayerListener obj);

  /**
   * Removes a <code>LayerListener</code> from this layerset.
   *
   */
  public void removeLayerListener(LayerListener obj);

  /**
   * Processes layer events occurring on this layerset.
   * @param layerEvent The LayerEvent to be processed
   */
  public void processLayerEvent(LayerEvent layerEvent);

  /**
   * Remove all layers from this layerset.
   */
  public void removeAllLayers();

  /**
   * Sets the <code>Layer</code> 'owner' of the Layerset. 
   */
  public void setOwner(com.esri.mo2.map.dpy.Layer owner);

  /**
   * Returns whether or not the given <code>Layer</code> is the 'owner'
   * of the Layerset.
   */
  public boolean isOwner(com.esri.mo2.map.dpy.Layer owner);

}
