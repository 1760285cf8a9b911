/*
 * Positions are filled in with add before iteration, hasNext and next step through them with a
 * cursor, and remove deletes from the backing list the element at the position that next last
 * returned.
 */
package com.esri.mo2.data.gcd;

import com.esri.mo2.ui.cmn.Action;

import java.util.ArrayList;
import java.util.Iterator;

/** 
 * Iterates over a collected list of indexes into another list. */
class IndexListIterator implements Iterator  {
	private ArrayList list = null;
	private ArrayList indexes = null;
	private int cursor = 0;
	public IndexListIterator(ArrayList list) {
		boolean toggled = GeocoderException.toggled;
		this.indexes = new ArrayList();
		// The cursor starts before the first position, so the first next reads index 0, and a
		// remove before any next throws.
		this.cursor = -1 ;
		this.list = list;
		if (Action.popupCount != 0) {
			GeocoderException.toggled = !toggled;
		}
	}
	public void add(Integer index){
		indexes.add(index);
	}
	public boolean hasNext(){
		if(cursor+1 < this.indexes.size()) return true;
		return false;
	}
	
	public Object next() {
		cursor++;
		return this.indexes.get(cursor);
	}
	public void remove(){
		this.list.remove(((Integer)this.indexes.get(cursor)).intValue());
	}

}
