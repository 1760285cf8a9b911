package com.esri.mo2.map.dpy;

import java.util.EventObject;

/**
 * This represent an event when features in a FeatureLayer are selected or cleared.
 *
 * @see FeatureSelectionListener
 * @see FeatureSelectionAdapter
 * 
 */
public class FeatureSelectionEvent extends EventObject 
{
  private int eventId;

  /**
     * Feature Selected
     */
  public final static int FEATURESELECTED = 0;
  /**
     * Feature Cleared
     */
  public final static int FEATURECLEARED = 1;

  /**
   * Initializes an instance of FeatureSelectionEvent.
   *
   * @param layer The Layer that is the source of the event.
   * @param id Specifies an event state by one of the static fields declared
   * in FeatureSelectionEvent.
   */
  public FeatureSelectionEvent(Layer layer, int id)
    {
    // The layer is the EventObject source, so a null layer is rejected here with
    // IllegalArgumentException.
    super(layer);
    this.eventId = id;
    }

  /**
   * Returns the source Layer object of the event.
   */
  public Layer getLayer()
    {
    // The cast cannot fail for an event built here, because the constructor only accepts a Layer
    // as the source.
    return (Layer)getSource();
    }

  /**
   * Returns the event identifier.
   */
  public int getID()
    {
    return eventId;
    }

}
