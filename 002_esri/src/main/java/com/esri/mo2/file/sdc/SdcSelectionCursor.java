/*
 * Filters another cursor down to the features whose ids are in a selection set. It reads one match
 * ahead, so hasMore only checks whether a feature is buffered and next returns that feature before
 * buffering the following one.
 */
package com.esri.mo2.file.sdc;

import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Data;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.SelectionSet;

/**
 * Selection cursor for SDC files.
 * 
 */
class SdcSelectionCursor implements Cursor
{
	private SelectionSet selection;
	private Cursor source;
	private Data nextData;
	
	public SdcSelectionCursor(Cursor src, SelectionSet set)
	{
		source = src;
		selection = set;
		advance();
	}
	
	public boolean hasMore()
	{
		return nextData != null;
	}
	
	public Data next()
	{
		Data temp = nextData;
		advance();
		return temp;
	}
	
	public void dispose()
	{
	}
	
	private void advance()
	{
		while (source.hasMore())
		{
			Feature feat = (BaseFeature) source.next();
			if (selection.in(feat.getDataID()))
			{
				nextData = feat;
				return;
			}
			// The shared abort flag is checked only after a feature that does not match. Once set,
			// the scan ends as though the source had run out.
			if (com.esri.mo2.file.sdc.IntelBitInputStream.aborted)
				break;
		}
		nextData = null;
	}
}
