// Stand-in for the SeLayer class of the spatial database server's client SDK (not available here):
// a table with a shape column seen as a layer. Its shape types (point, line, area) and extent are
// those of the shapes it holds; its coordinate system is "UNKNOWN" unless the table was written
// with one.
package com.esri.sde.sdk.client;

public class SeLayer {
    private final SeConnection connection;
    private final Store.TableData table;

    SeLayer(SeConnection connection, Store.TableData table) {
        this.connection = connection;
        this.table = table;
    }

    public SeLayer(SeConnection connection, String table, String spatialColumn) throws SeException {
        this.connection = connection;
        Store.TableData t = connection.db().table(table, connection.owner());
        if (t.shapeColumn() < 0 || !t.columns[t.shapeColumn()].getName().equalsIgnoreCase(spatialColumn))
            throw Store.error(Store.LAYER_NOEXIST, "No layer " + table + "." + spatialColumn);
        this.table = t;
    }

    public String getName() {
        return table.name;
    }

    public String getTableName() {
        return table.name;
    }

    public String getQualifiedName() throws SeException {
        connection.db();
        return table.qualifiedName();
    }

    public String getSpatialColumn() {
        return table.columns[table.shapeColumn()].getName();
    }

    public SeObjectId getID() {
        return new SeObjectId(table.layerId);
    }

    public String getDescription() {
        return table.description;
    }

    public String getCreationKeyword() {
        return table.keyword;
    }

    public SeCoordinateReference getCoordRef() {
        return new SeCoordinateReference(table.projection);
    }

    /**
     * Always true in this stub, whatever the layer holds, whereas the SDK reports whether the
     * layer really has a spatial index.
     */
    public boolean hasSpatialIndex() {
        return true;
    }

    public SeExtent getExtent() {
        double[] e = { Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE };
        synchronized (lock()) {
            for (SeShape s : table.shapes()) {
                if (s.isNil())
                    continue;
                double[] se = s.envelope();
                e[0] = Math.min(e[0], se[0]);
                e[1] = Math.min(e[1], se[1]);
                e[2] = Math.max(e[2], se[2]);
                e[3] = Math.max(e[3], se[3]);
            }
        }
        return new SeExtent(e[0], e[1], e[2], e[3]);
    }

    /**
     * Here the point, line and area checks look at the shapes the table holds, so an empty layer
     * answers false to all three; the SDK answers from the shape types declared for the layer.
     */
    public boolean isPoint() {
        return holds(SeShape.POINT);
    }

    public boolean isLine() {
        return holds(SeShape.LINE);
    }

    public boolean isPoly() {
        return holds(SeShape.AREA);
    }

    private boolean holds(int kind) {
        synchronized (lock()) {
            for (SeShape s : table.shapes())
                if (s.kind() == kind)
                    return true;
        }
        return false;
    }

    private Object lock() {
        try {
            return connection.db();
        } catch (SeException e) {
            return table;
        }
    }
}
