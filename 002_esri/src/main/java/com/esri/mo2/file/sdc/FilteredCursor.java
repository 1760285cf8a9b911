package com.esri.mo2.file.sdc;

import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Data;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.SelectionSet;

/**
 * take a cursor and a selection set, return next feature in the
 * selection set.
 *
 */
class FilteredCursor implements Cursor {
    private Cursor sourceCursor;
    private SelectionSet selection;
    private Data     currentData; // null when no more data

    /**
     * Reads ahead to the first match, so hasMore is correct before the first call to next.
     */
    public FilteredCursor(Cursor sourceCursor, SelectionSet selection) {
        this.sourceCursor = sourceCursor;
        this.selection    = selection;
        advance(); // look for first available data.
    }

    /**
     * @see com.esri.mo2.data.feat.Cursor#dispose()
     */
    public void dispose() {
    }

    /**
     * @see com.esri.mo2.data.feat.Cursor#hasMore()
     */
    public boolean hasMore() {
        return currentData != null;
    }

    /**
     * @see com.esri.mo2.data.feat.Cursor#next()
     */
    public Data next() {
        // Returns the feature found by the last read-ahead and then reads ahead again; past the
        // end it returns null.
        Data result = currentData;
        advance();
        return result;
    }

    // advance the cursor to next feature that has FID in the selection set
    private void advance() {
        while (true) {
            if (sourceCursor.hasMore()) {
                // The source cursor must yield BaseFeature instances; any other type throws
                // ClassCastException here.
                Feature data = (BaseFeature) sourceCursor.next();
                if (selection.in(data.getDataID())) {
                    currentData = data;
                    break;
                }
             } else {
                 currentData = null;
                 break;
             }
        }
    }
}
