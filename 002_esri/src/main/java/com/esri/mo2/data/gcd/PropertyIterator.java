package com.esri.mo2.data.gcd;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Hands out, as Integer, the positions of some properties of a sequence; remove takes the
 * property at the last handed-out position out of the sequence. Positions are expected from last
 * to first, so a removal leaves the positions still to come in place.
 */
class PropertyIterator implements Iterator {
	private final PropertySequence sequence;
	private final ArrayList indexes;
	private int cursor = -1;

	PropertyIterator(PropertySequence sequence, ArrayList indexes) {
		this.sequence = sequence;
		this.indexes = indexes;
	}

	public boolean hasNext() {
		return cursor + 1 < indexes.size();
	}

	public Object next() {
		return indexes.get(++cursor);
	}

	public void remove() {
		sequence.removeProperty(((Integer) indexes.get(cursor)).intValue());
	}
}
