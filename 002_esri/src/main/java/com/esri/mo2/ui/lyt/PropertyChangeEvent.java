package com.esri.mo2.ui.lyt;

import java.awt.Component;
import java.util.EventObject;

/**
 * An event which indicates that Element's property such as size, position and rotation has been changed.
 */
public class PropertyChangeEvent extends EventObject
{
    /**
     * The component becomes the event source. EventObject rejects a null source.
     */
    public PropertyChangeEvent(Component comp)
    {
        super(comp);
    }
}
