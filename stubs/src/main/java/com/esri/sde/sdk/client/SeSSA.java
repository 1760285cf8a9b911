// Stand-in for the SeSSA class of the spatial database server's client SDK (not available here):
// the rows that a locator's locateSingle found.
package com.esri.sde.sdk.client;

import java.util.Iterator;
import java.util.List;

public class SeSSA {
    private final int numColumns;
    private final Iterator<SeRow> rows;

    SeSSA(int numColumns, List<SeRow> rows) {
        this.numColumns = numColumns;
        this.rows = rows.iterator();
    }

    public int getNumColumns() {
        return numColumns;
    }

    /** The next row, null after the last. */
    public SeRow fetch() throws SeException {
        return rows.hasNext() ? rows.next() : null;
    }
}
