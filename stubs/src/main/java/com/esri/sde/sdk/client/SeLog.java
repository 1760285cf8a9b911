// Stand-in for the SeLog class of the spatial database server's client SDK (not available here): a
// log file, a named set of row ids of a layer kept by the server. openLog(3) starts it anew (making
// it when missing), openLog(0) and openLog(2) open an existing one; combine makes a new log from
// this one and another: 1 intersection, 2 union, 3 this one less the other.
package com.esri.sde.sdk.client;

public class SeLog {
    private final SeConnection connection;
    private String name;
    private String table, column;

    public SeLog(SeConnection connection) {
        this.connection = connection;
    }

    public SeLog(SeConnection connection, String name) throws SeException {
        this(connection);
        Store.Db db = connection.db();
        synchronized (db) {
            db.log(name);
        }
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void makeName() throws SeException {
        Store.Db db = connection.db();
        synchronized (db) {
            do {
                name = "LOG_" + connection.owner() + "_" + db.nextLogId++;
            } while (db.logs.containsKey(name));
        }
    }

    public void setTargetAsLayer(String table, String column) throws SeException {
        Store.Db db = connection.db();
        synchronized (db) {
            db.table(table, connection.owner());
        }
        this.table = table;
        this.column = column;
    }

    public void create() throws SeException {
        Store.Db db = connection.db();
        synchronized (db) {
            named();
            if (db.logs.containsKey(name.toUpperCase()))
                throw Store.error(Store.LOG_EXISTS, "Log file " + name + " already exists");
            make(db, name);
        }
    }

    private Store.LogData make(Store.Db db, String logName) {
        Store.LogData log = new Store.LogData();
        log.name = logName;
        log.table = table;
        log.column = column;
        db.logs.put(logName.toUpperCase(), log);
        return log;
    }

    private void named() throws SeException {
        if (name == null)
            throw new SeInvalidValueException("Log file has no name");
    }

    public void openLog(int mode) throws SeException {
        Store.Db db = connection.db();
        synchronized (db) {
            named();
            if (mode == 3)
                make(db, name);
            else
                db.log(name);
        }
    }

    /**
     * Only checks that the connection is open; nothing is released or ended here, unlike the SDK's
     * close of an opened log file.
     */
    public void close() throws SeException {
        connection.db();
    }

    public void delete() throws SeException {
        Store.Db db = connection.db();
        synchronized (db) {
            db.log(name);
            db.logs.remove(name.toUpperCase());
        }
    }

    public int count() throws SeException {
        Store.Db db = connection.db();
        synchronized (db) {
            return db.log(name).ids.size();
        }
    }

    /** The ids from the given position on. */
    public SeObjectId[] getRowIds(int start) throws SeException {
        Store.Db db = connection.db();
        synchronized (db) {
            Integer[] ids = db.log(name).ids.toArray(new Integer[0]);
            SeObjectId[] out = new SeObjectId[Math.max(0, ids.length - start)];
            for (int i = 0; i < out.length; i++)
                out[i] = new SeObjectId(ids[start + i].intValue());
            return out;
        }
    }

    public void addId(SeObjectId id) throws SeException {
        addIds(new SeObjectId[] { id });
    }

    public void addIds(SeObjectId[] ids) throws SeException {
        Store.Db db = connection.db();
        synchronized (db) {
            Store.LogData log = db.log(name);
            for (SeObjectId id : ids)
                if (id != null)
                    log.ids.add(Integer.valueOf((int) id.longValue()));
        }
    }

    public void deleteIds(SeObjectId[] ids) throws SeException {
        Store.Db db = connection.db();
        synchronized (db) {
            Store.LogData log = db.log(name);
            for (SeObjectId id : ids)
                if (id != null)
                    log.ids.remove(Integer.valueOf((int) id.longValue()));
        }
    }

    public SeLog combine(String otherName, String newName, int operation) throws SeException {
        Store.Db db = connection.db();
        synchronized (db) {
            db.log(name);
            Store.LogData other = db.log(otherName);
            SeLog result = copy(newName);
            Store.LogData combined = db.log(newName);
            switch (operation) {
            case 1:
                combined.ids.retainAll(other.ids);
                break;
            case 2:
                combined.ids.addAll(other.ids);
                break;
            case 3:
                combined.ids.removeAll(other.ids);
                break;
            default:
                db.logs.remove(newName.toUpperCase());
                throw new SeInvalidValueException("No log operation " + operation);
            }
            return result;
        }
    }

    public SeLog copy(String newName) throws SeException {
        Store.Db db = connection.db();
        synchronized (db) {
            Store.LogData mine = db.log(name);
            if (newName == null || db.logs.containsKey(newName.toUpperCase()))
                throw Store.error(Store.LOG_EXISTS, "Log file " + newName + " already exists");
            SeLog result = new SeLog(connection);
            result.name = newName;
            result.table = mine.table;
            result.column = mine.column;
            result.make(db, newName).ids.addAll(mine.ids);
            return result;
        }
    }
}
