/*
 * Wraps another cursor and yields only the features whose data ID is in the selection. peek moves
 * the source past features that are not selected and leaves the next match in _next, or null when
 * the source runs out. The constructor primes the first match.
 */
package com.esri.mo2.mil.vpf;

import com.esri.mo2.data.feat.BaseCursor;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.SelectionSet;

class FilteredCursor extends BaseCursor 
{
	private Cursor source;
	private SelectionSet selection;

	public FilteredCursor(Cursor source, SelectionSet selection) throws Exception 
	{
		this.source = source;
		this.selection = selection;
		peek();
	}

	protected void peek()
	{
		// Each pass uses up one source feature. The loop ends on the first selected feature or
		// when the source is exhausted.
		while (!false) 
		{
			if (source.hasMore()) 
			{
				final BaseFeature next = (BaseFeature)source.next();
				Comparable dataID = ((Feature)next).getDataID();
				boolean inSelection = selection.in(dataID);
				if (inSelection) 
				{
					_next = next;
					return;
				}
			} 
			else 
			{
				_next = null;
				return;
			}
		}
	}
}
