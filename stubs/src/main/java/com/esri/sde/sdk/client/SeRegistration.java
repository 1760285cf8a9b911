// Stand-in for the SeRegistration class of the spatial database server's client SDK (not available
// here): how a table is registered with the server, here its row-id column.
package com.esri.sde.sdk.client;

public class SeRegistration {
    private final String rowIdColumn;

    public SeRegistration(SeConnection connection, String table) throws SeException {
        Store.Db db = connection.db();
        synchronized (db) {
            Store.TableData t = db.table(table, connection.owner());
            int i = t.rowIdColumn();
            rowIdColumn = i < 0 ? "" : t.columns[i].getName();
        }
    }

    /** The row-id column, "" when the table has none. */
    public String getRowIdColumnName() {
        return rowIdColumn;
    }
}
