// Stand-in for the SeConnection class of the spatial database server's client SDK (not available
// here): a session of a user on a database of a server, named by host, port (instance) and
// database. The database lives in memory (see Store), shared by all connections of the JVM to the
// same server, port and database; the first login of a user sets its password and a later login
// with another password is refused.
package com.esri.sde.sdk.client;

import java.util.Vector;

public class SeConnection {
    private final String server;
    private final int instance;
    private final String database;
    private final String user;
    private Store.Db db;

    public SeConnection(String server, int instance, String database, String user, String password)
            throws SeException {
        if (user == null || user.trim().length() == 0 || password == null)
            throw Store.error(Store.NO_ACCESS, "User name and password are required");
        this.db = Store.open(server, instance, database, user.trim(), password);
        this.server = server;
        this.instance = instance;
        this.database = database;
        this.user = user.trim();
    }

    /** The database, or an SeException once the connection is closed. */
    Store.Db db() throws SeException {
        Store.Db d = db;
        if (d == null)
            throw Store.error(Store.CLOSED, "Connection closed");
        return d;
    }

    /** The user as owner of new tables, upper case. */
    String owner() {
        return user.toUpperCase();
    }

    public void setConcurrency(int policy) throws SeException {
        db();
    }

    public void close() throws SeException {
        db();
        db = null;
    }

    public void commitTransaction() throws SeException {
        db().save();
    }

    public String getDBMSInfo() throws SeException {
        db();
        return "in-memory database " + database + " on " + server + ":" + instance;
    }

    public SeRelease getRelease() {
        return new SeRelease();
    }

    public String getServer() {
        return server;
    }

    public int getInstance() {
        return instance;
    }

    public String getDatabaseName() throws SeException {
        db();
        return database;
    }

    public String getUser() throws SeException {
        db();
        return user;
    }

    /** The tables (SeTable.class) or the layers (SeLayer.class) of the database. */
    public Vector getList(Class type) throws SeException {
        Store.Db d = db();
        Vector list = new Vector();
        synchronized (d) {
            for (Store.TableData t : d.tables.values()) {
                if (type == SeLayer.class) {
                    if (t.shapeColumn() >= 0)
                        list.add(new SeLayer(this, t));
                } else if (type == SeTable.class) {
                    list.add(new SeTable(this, t.qualifiedName()));
                } else {
                    throw new SeInvalidValueException("No list of " + type);
                }
            }
        }
        return list;
    }

    /** The locators that meet a where clause on name, owner, type, category, description and id. */
    public SeLocator[] getLocatorList(String where) throws SeException {
        Store.Db d = db();
        Where w = Where.parse(where);
        Vector list = new Vector();
        synchronized (d) {
            for (Store.LocatorData l : d.locators.values()) {
                boolean ok = w.accepts(column -> {
                    switch (column.toLowerCase()) {
                    case "name":
                        return l.name;
                    case "owner":
                        return l.owner;
                    case "type":
                        return Integer.valueOf(l.type);
                    case "category":
                        return l.category;
                    case "description":
                        return l.description;
                    case "id":
                        return Integer.valueOf(l.id);
                    default:
                        throw Store.error(Store.NO_COLUMN, "No locator column " + column);
                    }
                });
                if (ok)
                    list.add(new SeLocator(this, l));
            }
        }
        return (SeLocator[]) list.toArray(new SeLocator[list.size()]);
    }
}
