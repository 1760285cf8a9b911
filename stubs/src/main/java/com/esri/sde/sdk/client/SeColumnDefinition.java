// Stand-in for the SeColumnDefinition class of the spatial database server's client SDK (not
// available here): name, type, size, scale and row-id kind of a column.
package com.esri.sde.sdk.client;

import java.io.Serializable;

public class SeColumnDefinition implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int TYPE_INT16 = 1, TYPE_INT32 = 2, TYPE_FLOAT32 = 3, TYPE_FLOAT64 = 4,
            TYPE_STRING = 5, TYPE_BLOB = 6, TYPE_DATE = 7, TYPE_SHAPE = 8, TYPE_NSTRING = 14;
    /** getRowIdType of the row-id column that the server keeps. */
    static final int SE_REGISTRATION_ROW_ID_COLUMN_TYPE_SDE = 1, SE_REGISTRATION_ROW_ID_COLUMN_TYPE_NONE = 2;

    private final String name;
    private final int type, size;
    private final short scale;
    private final boolean nullable;
    private int rowIdType = SE_REGISTRATION_ROW_ID_COLUMN_TYPE_NONE;

    public SeColumnDefinition(String name, int type, int size, int scale, boolean nullable) {
        this.name = name;
        this.type = type;
        this.size = size;
        this.scale = (short) scale;
        this.nullable = nullable;
    }

    static SeColumnDefinition rowId(String name) {
        SeColumnDefinition c = new SeColumnDefinition(name, TYPE_INT32, 10, 0, false);
        c.rowIdType = SE_REGISTRATION_ROW_ID_COLUMN_TYPE_SDE;
        return c;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getSize() {
        return size;
    }

    public short getScale() {
        return scale;
    }

    public int getRowIdType() {
        return rowIdType;
    }

    boolean allowsNulls() {
        return nullable;
    }
}
