// Stand-in for the SeInsert class of the spatial database server's client SDK (not available here):
// inserts rows into the given columns of a table; the server fills in the row id.
package com.esri.sde.sdk.client;

public class SeInsert {
    private final SeConnection connection;
    private Store.TableData table;
    private int[] columnIndexes;
    private SeRow row;

    public SeInsert(SeConnection connection) throws SeException {
        connection.db();
        this.connection = connection;
    }

    public void intoTable(String tableName, String[] columns) throws SeException {
        Store.Db db = connection.db();
        synchronized (db) {
            table = db.table(tableName, connection.owner());
            columnIndexes = new int[columns.length];
            SeColumnDefinition[] defs = new SeColumnDefinition[columns.length];
            for (int i = 0; i < columns.length; i++) {
                columnIndexes[i] = table.column(columns[i]);
                defs[i] = table.columns[columnIndexes[i]];
            }
            row = new SeRow(defs, new Object[columns.length]);
        }
    }

    public void setWriteMode(boolean write) {
    }

    public SeRow getRowToSet() throws SeException {
        if (row == null)
            throw new SeInvalidValueException("No table to insert into");
        return row;
    }

    /** Inserts the row set, then starts an empty one. */
    public void execute() throws SeException {
        Store.Db db = connection.db();
        synchronized (db) {
            Object[] values = new Object[table.columns.length];
            for (int i = 0; i < columnIndexes.length; i++)
                values[columnIndexes[i]] = row.values[i];
            Writes.checkNulls(table, values);
            table.insert(values);
            db.save();
        }
        java.util.Arrays.fill(row.values, null);
    }

    public void close() throws SeException {
        row = null;
    }
}
