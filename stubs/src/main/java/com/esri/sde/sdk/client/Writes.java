// Stand-in for the server-side checks on written rows of the spatial database server that the
// client SDK (com.esri.sde.sdk.client) talks to: not a class of the SDK.
package com.esri.sde.sdk.client;

final class Writes {
    private Writes() {
    }

    /** Refuses a row with no value in a column that takes no nulls (the row id is the server's). */
    static void checkNulls(Store.TableData table, Object[] values) throws SeException {
        int rowId = table.rowIdColumn();
        for (int i = 0; i < values.length; i++)
            if (values[i] == null && i != rowId && !table.columns[i].allowsNulls())
                throw Store.error(Store.INVALID_VALUE, "Column " + table.columns[i].getName() + " takes no null");
    }
}
