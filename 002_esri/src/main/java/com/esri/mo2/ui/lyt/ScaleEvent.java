package com.esri.mo2.ui.lyt;

import java.util.EventObject;

/**
 * Defines the event indicating that the scale factor was changed.
 */
public class ScaleEvent extends EventObject
{

  /**
   * Scale factor carried by the event. It is fixed at construction.
   */
  private double scale;

/**
 * Constructs a <code>ScaleEvent</code> object.
 * @param source the object on which the Event initially occurred
 * @param scale the new scale value
 * @exception IllegalArgumentException if source is null
 */

public ScaleEvent (Object source, double scale)
{
  super (source);
  this.scale = scale;
}

/**
 * Returns the scale specified by the event.
 *
 * @return the scale value of the event
 */
public double getScale ()
{
return this.scale;
}

}
