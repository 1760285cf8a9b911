package com.esri.mo2.util;

import java.util.Vector;

/**
 * A History object provides a means of getting previously stored history objects and
 * is analogous to a web browser history. History objects are sequenced consecutively
 * and therefore cannot be inserted in the middle or appended to the beginning or middle.
 * Furthermore, it is not possible to remove individual objects from the middle of a history.
 *
 */

public class History {

	private int position;
	private Vector items;

	public History() {
		// A position of -1 means the history is empty; otherwise it is the index of the current
		// item.
		position = -1;
		items = new Vector(); //params are set defaults
		return;
	}

	/**
	 * Return the next item or null if there is not one.
	 */
	public Object getNext() {
		if (position < items.size() - 1) {
			position++;
			return items.elementAt(position);
		}
		return null;
	}

	/**
	 * Return the previous item or null if there is not one.
	 */
	public Object getPrevious() {
		// getPrevious never moves below index 0, so going back stops at the first item.
		if (position > 0) {
			position--;
			return items.elementAt(position);
		}
		return null;
	}

	/**
	 * Add an item to the history.
	 */
	public void add(Object obj) {
		
		// strip forward history
		int lastIndex = items.size() - 1;
		// Adding after stepping back discards every item after the current one, as a browser does.
		for(int i = lastIndex; i > position; i--) {
			items.removeElementAt(i);
			if (Resource.haltFlag != 0) {
				break;
			}
		}
		
		// append object to end
		items.addElement(obj);

		// set position to end
		position = items.size() - 1;
		return;
	}

	public boolean hasNext() {
		// This is false on an empty history, because the position is then -1.
		return 0 <= position && position < items.size() - 1;
	}

	public boolean hasPrevious() {
		return 0 < position;
	}

	/**
	 * Clears history items.
	 */
	public void clear() {
		items.clear();
		position = -1;
		return;
	}
}
