// Stand-in for the spatial database server that the client SDK (com.esri.sde.sdk.client) talks to:
// not a class of the SDK. Each database, named by server, port (instance) and database, lives in
// memory and is shared by every connection of the JVM. It holds its users, tables (a table with a
// shape column is a layer), rows, log files of row ids and locators. When the system property
// sde.standin.dir names a folder, a database is read from and written back to a file there, so
// that a database filled by one run can be opened by the next.
package com.esri.sde.sdk.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

final class Store {
    /** Error codes of the server. */
    static final int NO_ACCESS = -9, CLOSED = -10, INVALID_PASSWORD = -11, LAYER_NOEXIST = -20,
            TABLE_NOEXIST = -37, NO_COLUMN = -46, NO_ROW = -48, INVALID_SQL = -51, TABLE_EXISTS = -62,
            INVALID_VALUE = -66, LOG_NOEXIST = -98, LOG_EXISTS = -99, LOCATOR_EXISTS = -1004;

    private static final Map<String, Db> DATABASES = new HashMap<>();

    private Store() {
    }

    static SeException error(int code, String desc) {
        return new SeException(new SeError(code, desc));
    }

    /** Opens the named database, creating it when new; the first login of a user sets its password. */
    static synchronized Db open(String server, int port, String database, String user, String password)
            throws SeException {
        if (server == null || server.trim().length() == 0 || port <= 0)
            throw error(NO_ACCESS, "No server at " + server + ":" + port);
        String key = server.trim().toLowerCase() + ":" + port + "/" + (database == null ? "" : database.trim());
        Db db = DATABASES.get(key);
        if (db == null) {
            db = load(key);
            DATABASES.put(key, db);
        }
        synchronized (db) {
            String known = db.users.get(user.toUpperCase());
            if (known == null) {
                db.users.put(user.toUpperCase(), password);
                db.save();
            } else if (!known.equals(password)) {
                throw error(INVALID_PASSWORD, "Invalid password for user " + user);
            }
        }
        return db;
    }

    private static Db load(String key) {
        Db db = null;
        File file = fileOf(key);
        if (file != null && file.isFile()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                db = (Db) in.readObject();
            } catch (Exception e) {
                db = null;
            }
        }
        if (db == null)
            db = new Db();
        db.key = key;
        return db;
    }

    static File fileOf(String key) {
        String dir = System.getProperty("sde.standin.dir");
        if (dir == null || dir.length() == 0)
            return null;
        return new File(dir, key.replaceAll("[^A-Za-z0-9_.-]", "_") + ".sde");
    }

    /** One database of a server. */
    static final class Db implements Serializable {
        private static final long serialVersionUID = 1L;
        transient String key;
        final Map<String, String> users = new HashMap<>();
        final Map<String, TableData> tables = new LinkedHashMap<>();
        final Map<String, LogData> logs = new HashMap<>();
        final Map<String, LocatorData> locators = new LinkedHashMap<>();
        int nextLayerId = 1, nextLogId = 1, nextLocatorId = 1;

        /** The table of a name: "OWNER.TABLE", or a bare table name of the user or any owner. */
        TableData table(String name, String user) throws SeException {
            TableData t = findTable(name, user);
            if (t == null)
                throw error(TABLE_NOEXIST, "Table " + name + " does not exist");
            return t;
        }

        TableData findTable(String name, String user) {
            if (name == null)
                return null;
            String n = name.trim();
            String qualified = n.indexOf('.') >= 0 ? n : user + "." + n;
            TableData t = tables.get(qualified.toUpperCase());
            if (t == null && n.indexOf('.') < 0) {
                for (TableData each : tables.values())
                    if (each.name.equalsIgnoreCase(n))
                        return each;
            }
            return t;
        }

        LogData log(String name) throws SeException {
            LogData log = name == null ? null : logs.get(name.toUpperCase());
            if (log == null)
                throw error(LOG_NOEXIST, "Log file " + name + " does not exist");
            return log;
        }

        synchronized void save() {
            File file = fileOf(key);
            if (file == null)
                return;
            file.getParentFile().mkdirs();
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
                out.writeObject(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** A table: its columns (one of them the row id kept by the server) and rows by row id. */
    static final class TableData implements Serializable {
        private static final long serialVersionUID = 1L;
        String owner, name, description = "", keyword = "DEFAULTS";
        SeColumnDefinition[] columns;
        final Map<Integer, Object[]> rows = new LinkedHashMap<>();
        int nextRowId = 1;
        int layerId;
        String projection = "UNKNOWN";

        String qualifiedName() {
            return owner + "." + name;
        }

        int column(String column) throws SeException {
            String c = column.trim();
            int dot = c.lastIndexOf('.');
            if (dot >= 0)
                c = c.substring(dot + 1);
            for (int i = 0; i < columns.length; i++)
                if (columns[i].getName().equalsIgnoreCase(c))
                    return i;
            throw error(NO_COLUMN, "Column " + column + " not found in " + qualifiedName());
        }

        int rowIdColumn() {
            for (int i = 0; i < columns.length; i++)
                if (columns[i].getRowIdType() == SeColumnDefinition.SE_REGISTRATION_ROW_ID_COLUMN_TYPE_SDE)
                    return i;
            return -1;
        }

        /** The shape column, -1 when the table is no layer. */
        int shapeColumn() {
            for (int i = 0; i < columns.length; i++)
                if (columns[i].getType() == SeColumnDefinition.TYPE_SHAPE)
                    return i;
            return -1;
        }

        /** Inserts a row; the server fills in the row id. */
        int insert(Object[] values) {
            int id = nextRowId++;
            int rid = rowIdColumn();
            if (rid >= 0)
                values[rid] = Integer.valueOf(id);
            rows.put(Integer.valueOf(id), values);
            return id;
        }

        List<SeShape> shapes() {
            List<SeShape> shapes = new ArrayList<>();
            int s = shapeColumn();
            if (s >= 0)
                for (Object[] row : rows.values())
                    if (row[s] != null)
                        shapes.add((SeShape) row[s]);
            return shapes;
        }
    }

    /** A log file: a named set of row ids of one table. */
    static final class LogData implements Serializable {
        private static final long serialVersionUID = 1L;
        String name, table, column;
        final TreeSet<Integer> ids = new TreeSet<>();
    }

    /** A locator: its description and its properties, in order, a name may repeat. */
    static final class LocatorData implements Serializable {
        private static final long serialVersionUID = 1L;
        String name, owner, category = "", description = "";
        int type, id;
        final List<String[]> properties = new ArrayList<>();
    }
}
