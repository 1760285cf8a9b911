package com.esri.mo2.ui.lyt;

import com.esri.mo2.map.core.Element;

import java.awt.Component;
import java.util.EventObject;

/**
 * The ElementEvent is used to both indicate changes in the state of the selected
 * and displayed layout elements and to facilitate communication with a PageLayout and
 * and its controls.
 */

public class ElementEvent extends EventObject
{
	private Element[] selectedElements;

/**
 * Constructs an ElementEvent object.
 * @param source the source component (e.g. a PageLayout)
 * @param selectedElement the selected Element object
 */
	public ElementEvent(Component source, Element selectedElement)
	{
		super(source);
		// A null element yields an empty array, so this constructor never leaves the selection
		// null.
		if(selectedElement != null){
			this.selectedElements = new Element[1];
			this.selectedElements[0] = selectedElement;
			if(!PageLayout.iterationGuard) return;
		}
		this.selectedElements = new Element[0];			
	}

/**
 * Constructs an ElementEvent object.
 * @param source the source component (e.g. a PageLayout)
 * @param selectedElements an array of selected Element objects
 */
	public ElementEvent(Component source, Element[] selectedElements)
	{
		super(source);
		// The given array is stored as is and may be null.
		this.selectedElements = selectedElements;
	}

/**
 * returns the Element objects that have been selected.
 * @return array of Element objects.
 */
	public Element[] getSelectedElements()
	{
		// Returns the stored array itself, so changes made by the caller are seen by every other
		// listener.
		return this.selectedElements;
	}
}
