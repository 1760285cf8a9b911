// Stand-in for the SeQuery class of the spatial database server's client SDK (not available here):
// selects the given columns of the rows of a table that meet the where clause, the shape filters
// and, when prepared on a log file, lie in that log; execute can also write the ids of the rows it
// selects into a log file. Rows come back in row-id order through fetch.
package com.esri.sde.sdk.client;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SeQuery {
    private final SeConnection connection;
    private String[] columnNames;
    private SeSqlConstruct sql;
    private Store.TableData table;
    private int[] columnIndexes;
    private SeColumnDefinition[] columns = new SeColumnDefinition[0];
    private String restrictingLog;
    private SeFilter[] filters;
    private SeLog targetLog;
    private Iterator<SeRow> result;
    private boolean prepared;

    public SeQuery(SeConnection connection) throws SeException {
        connection.db();
        this.connection = connection;
    }

    public SeQuery(SeConnection connection, String[] columns, SeSqlConstruct sql) throws SeException {
        this(connection);
        this.columnNames = columns;
        this.sql = sql;
    }

    public void prepareQuery() throws SeException {
        prepare();
    }

    private void prepare() throws SeException {
        if (sql == null || columnNames == null)
            throw new SeInvalidValueException("Nothing to query");
        Store.Db db = connection.db();
        synchronized (db) {
            table = db.table(sql.table, connection.owner());
            setColumns(table, columnNames);
        }
        Where.parse(sql.where);
        prepared = true;
    }

    public void prepareQueryLogfile(String logName) throws SeException {
        prepare();
        Store.Db db = connection.db();
        synchronized (db) {
            db.log(logName);
        }
        restrictingLog = logName;
    }

    private void setColumns(Store.TableData t, String[] names) throws SeException {
        columnIndexes = new int[names.length];
        columns = new SeColumnDefinition[names.length];
        for (int i = 0; i < names.length; i++) {
            columnIndexes[i] = t.column(names[i]);
            columns[i] = t.columns[columnIndexes[i]];
        }
    }

    /**
     * The searchOrder and calcMasks arguments are ignored in this stub, and every filter is
     * applied to every row in row-id order; in the SDK, searchOrder chooses whether the attribute
     * or the spatial search goes first, and calcMasks asks for relation masks.
     */
    public void setSpatialConstraints(short searchOrder, boolean calcMasks, SeFilter[] filters) throws SeException {
        if (filters == null)
            throw new SeInvalidValueException("No shape filters");
        this.filters = filters;
    }

    public void setLogfile(SeLog log, boolean share) throws SeException {
        if (log == null)
            throw new SeInvalidValueException("No log file");
        targetLog = log;
    }

    public void execute() throws SeException {
        if (!prepared)
            throw new SeInvalidValueException("Query not prepared");
        Store.Db db = connection.db();
        Where where = Where.parse(sql.where);
        List<SeRow> rows = new ArrayList<>();
        synchronized (db) {
            Store.LogData restrict = restrictingLog == null ? null : db.log(restrictingLog);
            Store.LogData target = targetLog == null ? null : db.log(targetLog.getName());
            int shape = table.shapeColumn();
            for (Map.Entry<Integer, Object[]> e : table.rows.entrySet()) {
                Object[] values = e.getValue();
                if (restrict != null && !restrict.ids.contains(e.getKey()))
                    continue;
                if (!where.accepts(column -> values[table.column(column)]))
                    continue;
                if (filters != null) {
                    boolean passes = shape >= 0;
                    for (int f = 0; passes && f < filters.length; f++)
                        passes = filters[f] == null || filters[f].accepts((SeShape) values[shape]);
                    if (!passes)
                        continue;
                }
                if (target != null)
                    target.ids.add(e.getKey());
                rows.add(new SeRow(columns, project(values)));
            }
        }
        result = rows.iterator();
    }

    private Object[] project(Object[] values) {
        Object[] out = new Object[columnIndexes.length];
        for (int i = 0; i < out.length; i++)
            out[i] = values[columnIndexes[i]];
        return out;
    }

    /** The next row, null after the last. */
    public SeRow fetch() throws SeException {
        connection.db();
        if (result == null)
            throw new SeInvalidValueException("Query not executed");
        return result.hasNext() ? result.next() : null;
    }

    /** The given columns of the row with the given id. */
    public SeRow fetchRow(String tableName, SeObjectId id, String[] columnNames) throws SeException {
        Store.Db db = connection.db();
        synchronized (db) {
            Store.TableData t = db.table(tableName, connection.owner());
            Object[] values = t.rows.get(Integer.valueOf((int) id.longValue()));
            if (values == null)
                throw Store.error(Store.NO_ROW, "No row " + id.longValue() + " in " + t.qualifiedName());
            setColumns(t, columnNames);
            return new SeRow(columns, project(values));
        }
    }

    public int getNumColumns() {
        return columns.length;
    }

    public SeColumnDefinition describeColumn(int index) throws SeException {
        if (index < 0 || index >= columns.length)
            throw new SeInvalidValueException("No column " + index);
        return columns[index];
    }

    public void close() throws SeException {
        result = null;
    }
}
