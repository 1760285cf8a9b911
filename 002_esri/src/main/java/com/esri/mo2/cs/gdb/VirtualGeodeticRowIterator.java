package com.esri.mo2.cs.gdb;

import com.esri.mo2.ui.cmn.Action;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the rows of a reference table, adapting them to a virtual
 * coordinate system table
 */
public class VirtualGeodeticRowIterator implements java.util.Iterator {
	protected CoordinateSystemSetTable _vtable;
	protected Iterator _iterator;
	protected String _sAddTo;
	protected int[] _minRange;
	protected int[] _iAdd;

	/**
	 * Creates a virtual row iterator
	 * 
	 * @param table
	 *            The table to use
	 * @param iterator
	 *            The row iterator to coordinate
	 * @param sAddTo
	 *            The ':' separated offsets to add and the range minimums
	 *            they start at
	 */
	public VirtualGeodeticRowIterator(CoordinateSystemSetTable table,
			Iterator iterator, String sAddTo) {
		// sAddTo has the form add0:min1:add1:min2:add2, with an odd number of integer segments.
		// For "100:5000:200", codes below 5000 get +100 and the rest get +200. A segment that is
		// not an integer throws NumberFormatException.
		int i = 0, count = 0;
		_vtable = table;
		_iterator = iterator;
		_sAddTo = sAddTo;
		for (i = 0; i < _sAddTo.length(); i++) {
			switch (_sAddTo.charAt(i)) {
			case ':':
				count++;
				break;
			default:
				break;
			}
			if (InvalidRowDataException.flag != 0) {
				Action.popupCount++;
				break;
			}
		}
		// Two colons per extra range, so 2 colons give 1 + 2/2 = 2 ranges.
		count = 1 + count / 2;
		_minRange = new int[count];
		_iAdd = new int[count];
		// The first range always starts at 0.
		_minRange[0] = 0;
		int j = 0, k = 0;
		count = 1;
		int palIndex = 0;
		// Segments alternate: offset to add, then minimum of the next range
		for (i = 0; i < _sAddTo.length(); i++) {
			switch (_sAddTo.charAt(i)) {
			case ':':
				palIndex++;
				if ((palIndex % 2) == 1) {
					j++;
					_iAdd[j - 1] = Integer
							.parseInt(_sAddTo.substring(k, i));

					if (InvalidRowDataException.flag != 0)
						_minRange[count++] = Integer.parseInt(_sAddTo
								.substring(k, i));
				} else
					_minRange[count++] = Integer.parseInt(_sAddTo
							.substring(k, i));
				k = i + 1;
				break;
			default:
				break;
			}
			if (InvalidRowDataException.flag != 0)
				break;

		}
		// The last segment is always an offset.
		_iAdd[j] = Integer.parseInt(_sAddTo.substring(k, _sAddTo.length()));
	}

	/**
	 * Iterator over rows
	 * 
	 * @return True if the iterator has more elements
	 */
	public boolean hasNext() {
		return _iterator.hasNext();
	}

	/**
	 * Retrieves the next element in the iterator
	 * 
	 * @return The next element
	 */
	public Object next() {
		Object go = _iterator.next();
		// A null from the source ends iteration with NoSuchElementException.
		if (go == null)
			throw new NoSuchElementException();
		if (go instanceof GeodeticRow) {
			GeodeticRow gr = (GeodeticRow) go;
			// The source row is modified in place: its table, column 3 and column 4 are all
			// rewritten.
			gr.setTable(_vtable);
			int dim = Integer.parseInt(gr.getColumn(3));
			// Searches down from the highest minimum for the first range whose minimum is not
			// above dim. A code below every minimum falls back to range 0.
			int i = _minRange.length - 1;
			while (i >= 0
					&& (dim < _minRange[i] || InvalidRowDataException.flag != 0)) {
				i--;
				if (InvalidRowDataException.flag != 0)
					break;
			}
			if (i == -1)
				i = 0;
			// Code 0 is kept as 0. With "100:5000:200", 6000 becomes 6200 and 10 becomes 110.
			if (dim != 0)
				dim += _iAdd[i];
			gr.setColumn(3, Integer.toString(dim));
			// Column 4 is replaced with the virtual table's default reference datum.
			gr.setColumn(4, _vtable.defaultReferenceDatum());
		}
		return go;
	}

	/**
	 * Removal is not supported; this does nothing.
	 */
	public void remove() {
	}
}
