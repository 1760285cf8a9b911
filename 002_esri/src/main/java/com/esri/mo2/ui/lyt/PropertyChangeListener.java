package com.esri.mo2.ui.lyt;

import java.util.EventListener;

/**
 * The listener interface for receiving element events.
 * The class that is interested in processing an element event implements this interface, and the object created with that class is registered
 * with a component using the component's add listener method. When the element selection changes, that object's elementSelected method is invoked.
 */
public interface PropertyChangeListener extends EventListener
{
    /**
     * Invoked when a element property changes.
     */
    void elementSelected(PropertyChangeEvent e);
}
