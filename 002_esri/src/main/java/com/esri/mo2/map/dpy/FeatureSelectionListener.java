package com.esri.mo2.map.dpy;

import java.util.EventListener;

/**
 * Interface that allows an object to listen to FeatureSelection events on a FeatureLayer.
 *
 * @see FeatureSelectionAdapter
 * @see FeatureSelectionEvent
 * 
 */
public interface FeatureSelectionListener extends EventListener 
{
  /**
     * Called when the featureSelected event occurs.
     */
  public void selected(FeatureSelectionEvent event);

  /**
     * Called when the featureCleared event occurs.
     */
  public void cleared(FeatureSelectionEvent event);
}
