package com.esri.mo2.data.feat;

import java.util.Iterator;

/**
 * Hands out the data of the ids in a selection set, as the set finds them; ids it finds no data
 * for are skipped.
 */
public class SelectionCursor extends BaseCursor {
    private final SelectionSet selection;
    private final Iterator ids;

    public SelectionCursor(SelectionSet selection) {
        if (selection == null) throw new IllegalArgumentException();
        this.selection = selection;
        this.ids = selection.iterator();
        peek();
    }

    protected void peek() {
        _next = null;
        while (_next == null && ids.hasNext()) {
            _next = selection.getData((Comparable) ids.next());
        }
    }
}
