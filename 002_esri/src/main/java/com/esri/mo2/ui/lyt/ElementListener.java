/*
 * Receives layout element notifications; each selection, deselection, addition or removal arrives
 * as an ElementEvent carrying the affected elements.
 */
package com.esri.mo2.ui.lyt;

import java.util.EventListener;

public interface ElementListener extends EventListener
{
	public abstract void elementSelected(ElementEvent event);
	
	
	
/**
        * called when layout elements are deselected
        * @param event
        */

        public abstract void elementDeselected(ElementEvent event);
	public abstract void elementAdded(ElementEvent event);

	public abstract void elementRemoved(ElementEvent event);
}
