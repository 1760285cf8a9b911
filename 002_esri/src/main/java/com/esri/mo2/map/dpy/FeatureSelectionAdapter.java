package com.esri.mo2.map.dpy;

/**
 * The FeatureSelectionAdapter class implements an empty version of the
 * FeatureSelectionListener interface, so that subclasses only need to
 * override the methods they need.
 *
 * @see FeatureSelectionListener
 * 
 */
public class FeatureSelectionAdapter implements FeatureSelectionListener 
{
  /**
     * Called when the featureSelected event occurs.
     */
  public void  selected(FeatureSelectionEvent event)
    {
    }

  /**
     * Called when the featureCleared event occurs.
     */
  public void cleared(FeatureSelectionEvent event)
    {
    }
}
