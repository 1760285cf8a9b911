package com.esri.mo2.ui.lyt;

import java.util.EventObject;

/**
 * Carries the new visible state of the rulers. It is fixed at construction and has no setter.
 */
public class RulersVisibilityEvent extends EventObject
{

private boolean visible;

/**
 * Constructs a <code>RulersVisibilityEvent</code> object.
 * @param source the object on which the Event initially occurred
 * @param visible the new visible state of rulers
 * @exception IllegalArgumentException if source is null
 */
public RulersVisibilityEvent (Object source, boolean visible)
{
  super (source);
  this.visible = visible;
}

/**
 * Returns the visible state of rulers: true if visisble; false if not.
 * 
 * @return the of visible state of rulers: true if visisble; false if not.
 */
public boolean isVisible ()
{
  return this.visible;
}

}
