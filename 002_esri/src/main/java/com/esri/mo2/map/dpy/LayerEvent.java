package com.esri.mo2.map.dpy;

import java.util.EventObject;

/**
 * This represent for changes which occur in a Layerset.
 *
 * @see LayerListener
 * @see LayerAdapter
 *
 */
public class LayerEvent extends EventObject
{
  /**
   * Package-private, so classes in this package can read it directly as well as through getLayer.
   */
  Layer layer;

  private GroupLayer parent;
  private Layerset   layerset;
  private int eventId;

  /**
   * Add Layer Event
   */
  public final static int ADD            = 0;
  /**
   * Move Layer Event
   */
  public final static int MOVE           = 1;
  /**
   * Remove Layer Event
   */
  public final static int REMOVE         = 2;
  /**
   * Change Layer Event
   */
  public final static int CHANGE         = 3;
  /**
   * Remove All Layer Event
   */
  public final static int REMOVEALL      = 4;

  /**
   * Initializes an instance of LayerEvent.
   *
   * @param layer The layer that is the source of the event.
   * @param id Specifies an event state by one of the static fields declared
   * in LayerEvent.
   */
  public LayerEvent(Layer layer, int id)
    {
    // The layer is the EventObject source, so a null layer is rejected with
    // IllegalArgumentException.
    super(layer);

    this.layer = layer;
    this.eventId = id;
    }

  /**
   * Returns the source layer object of the event.
   */
  public Layer getLayer()
    {
    return layer;
    }

  /**
   * Returns the event identifier.
   */
  public int getID()
    {
    return eventId;
    }

  /**
   * Set the layer's parent - the GroupLayer to which the layer belongs.
   */
  public void setParent( GroupLayer parent )
    {
    // Parent and layerset may be filled in after construction. Until then both are null.
    this.parent = parent;
    }

  /**
   * Returns the parent GroupLayer of the layer which is the source of the event.
   */
  public GroupLayer getParent()
    {
    return parent;
    }

  /**
   * Set the layer's layerset.
   */
  public void setLayerset( Layerset layerset )
    {
    this.layerset = layerset;
    }

  /**
   * Get the layerset to which this layer belongs.
   */
  public Layerset getLayerset()
    {
    return layerset;
    }

  /**
   * Create and initialize a LayerEvent
   */
  public LayerEvent(Layer layer, int id, GroupLayer parent, Layerset layerset)
    {
    // Chains to the two-argument constructor first, then sets the layerset and parent, either of
    // which may be null.
    this(layer, id);
    this.layerset = layerset;
    this.parent = parent;
    }

}
