package com.esri.mo2.ui.lyt;

import java.util.EventListener;

/**
 * The listener interface for receiving scale events. The class that is
 * interested in processing a scale event implements this interface, and
 * the object created with that class is registered with a component using the
 * component's add listener method. When the scale changes,
 * that object's scaleChanged method is invoked.
 *
 */
public interface ScaleListener extends EventListener
{
/**
 * Invoked when the scale value is changed for a <code>PageLayout</code>.
 * @param se the scale event
 */
public void scaleChanged (ScaleEvent se);

}
