// Stand-in for the SeTable class of the spatial database server's client SDK (not available here):
// a table of the connection's database, by bare ("ROADS", the user's) or qualified name
// ("OWNER.ROADS"). create adds the row-id column OBJECTID that the server keeps, unless one of the
// given columns already is it; a table with a shape column is a layer.
package com.esri.sde.sdk.client;

public class SeTable {
    static final String ROW_ID = "OBJECTID";

    private final SeConnection connection;
    private final String name;

    public SeTable(SeConnection connection, String name) throws SeException {
        if (name == null || name.trim().length() == 0)
            throw new SeInvalidValueException("No table name");
        this.connection = connection;
        this.name = name.trim();
    }

    private Store.TableData data() throws SeException {
        return connection.db().table(name, connection.owner());
    }

    public void create(SeColumnDefinition[] columns) throws SeException {
        Store.Db db = connection.db();
        synchronized (db) {
            Store.TableData old = db.findTable(name, connection.owner());
            if (old != null && old.qualifiedName().equalsIgnoreCase(getQualifiedName()))
                throw Store.error(Store.TABLE_EXISTS, "Table " + name + " already exists");
            Store.TableData t = new Store.TableData();
            int dot = name.lastIndexOf('.');
            t.owner = dot >= 0 ? name.substring(0, dot) : connection.owner();
            t.name = dot >= 0 ? name.substring(dot + 1) : name;
            boolean hasRowId = false;
            for (SeColumnDefinition c : columns)
                hasRowId |= c.getRowIdType() == SeColumnDefinition.SE_REGISTRATION_ROW_ID_COLUMN_TYPE_SDE;
            t.columns = new SeColumnDefinition[columns.length + (hasRowId ? 0 : 1)];
            System.arraycopy(columns, 0, t.columns, 0, columns.length);
            if (!hasRowId)
                t.columns[columns.length] = SeColumnDefinition.rowId(ROW_ID);
            if (t.shapeColumn() >= 0)
                t.layerId = db.nextLayerId++;
            db.tables.put(t.qualifiedName().toUpperCase(), t);
            db.save();
        }
    }

    public SeColumnDefinition[] describe() throws SeException {
        return data().columns.clone();
    }

    public String getName() {
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : name;
    }

    public String getQualifiedName() {
        return getOwner() + "." + getName();
    }

    public String getOwner() {
        int dot = name.lastIndexOf('.');
        if (dot >= 0)
            return name.substring(0, dot);
        try {
            return data().owner;
        } catch (SeException e) {
            return connection.owner();
        }
    }

    public String getDatabase() {
        try {
            return connection.getDatabaseName();
        } catch (SeException e) {
            return null;
        }
    }

    /** Select (2), update (4), insert (8) and delete (16) for the owner, select for the others. */
    public int getPermissions() throws SeException {
        return data().owner.equalsIgnoreCase(connection.owner()) ? 2 | 4 | 8 | 16 : 2;
    }
}
