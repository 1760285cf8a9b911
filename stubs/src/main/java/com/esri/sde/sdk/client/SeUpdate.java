// Stand-in for the SeUpdate class of the spatial database server's client SDK (not available here):
// writes the values set into the given columns of every row of a table that meets a where clause.
package com.esri.sde.sdk.client;

public class SeUpdate {
    private final SeConnection connection;
    private Store.TableData table;
    private int[] columnIndexes;
    private String where;
    private SeRow row;

    public SeUpdate(SeConnection connection) throws SeException {
        connection.db();
        this.connection = connection;
    }

    public void toTable(String tableName, String[] columns, String where) throws SeException {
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
        Where.parse(where);
        this.where = where;
    }

    public void setWriteMode(boolean write) {
    }

    public SeRow getRowToSet() throws SeException {
        if (row == null)
            throw new SeInvalidValueException("No table to update");
        return row;
    }

    public void execute() throws SeException {
        Store.Db db = connection.db();
        Where w = Where.parse(where);
        synchronized (db) {
            for (Object[] values : table.rows.values()) {
                if (!w.accepts(column -> values[table.column(column)]))
                    continue;
                Object[] updated = values.clone();
                for (int i = 0; i < columnIndexes.length; i++)
                    updated[columnIndexes[i]] = row.values[i];
                Writes.checkNulls(table, updated);
                System.arraycopy(updated, 0, values, 0, values.length);
            }
            db.save();
        }
    }

    public void close() throws SeException {
        row = null;
    }
}
