// Stand-in for the SeRow class of the spatial database server's client SDK (not available here):
// the values of one fetched row, or the row to write of an SeInsert or SeUpdate. Index i is the
// i-th column of the query or of the insert's column list.
package com.esri.sde.sdk.client;

import com.esri.sde.sdk.geom.GeometryFactory;

import java.io.ByteArrayInputStream;
import java.util.Date;

public class SeRow {
    /** getIndicator: the column is null, or holds a value. */
    static final int SE_IS_NULL_VALUE = 1, SE_IS_NOT_NULL_VALUE = 2;

    private final SeColumnDefinition[] columns;
    final Object[] values;

    SeRow(SeColumnDefinition[] columns, Object[] values) {
        this.columns = columns;
        this.values = values;
    }

    public SeColumnDefinition getColumnDef(int index) {
        return columns[index];
    }

    public int getIndicator(int index) {
        return values[index] == null ? SE_IS_NULL_VALUE : SE_IS_NOT_NULL_VALUE;
    }

    public Object getObject(int index) {
        return values[index];
    }

    public String getString(int index) {
        return values[index] == null ? null : values[index].toString();
    }

    public Short getShort(int index) {
        return values[index] == null ? null : Short.valueOf(((Number) values[index]).shortValue());
    }

    public Integer getInteger(int index) {
        return values[index] == null ? null : Integer.valueOf(((Number) values[index]).intValue());
    }

    public Float getFloat(int index) {
        return values[index] == null ? null : Float.valueOf(((Number) values[index]).floatValue());
    }

    public Double getDouble(int index) {
        return values[index] == null ? null : Double.valueOf(((Number) values[index]).doubleValue());
    }

    public Date getDate(int index) {
        return values[index] == null ? null : new Date(((Date) values[index]).getTime());
    }

    public ByteArrayInputStream getBlob(int index) throws SeException {
        if (columns[index].getType() != SeColumnDefinition.TYPE_BLOB)
            throw new SeInvalidValueException("Column " + columns[index].getName() + " is no blob");
        return values[index] == null ? null : new ByteArrayInputStream((byte[]) values[index]);
    }

    /** Hands the shape of the column to the factory and returns what it built. */
    public Object getGeometry(GeometryFactory factory, int index) throws SeException {
        if (columns[index].getType() != SeColumnDefinition.TYPE_SHAPE)
            throw new SeInvalidValueException("Column " + columns[index].getName() + " is no shape");
        return ((SeShape) values[index]).toGeometry(factory);
    }

    public void setInteger(int index, Integer value) throws SeException {
        set(index, value, SeColumnDefinition.TYPE_INT32);
    }

    public void setString(int index, String value) throws SeException {
        set(index, value, SeColumnDefinition.TYPE_STRING);
    }

    public void setDate(int index, Date value) throws SeException {
        set(index, value == null ? null : new Date(value.getTime()), SeColumnDefinition.TYPE_DATE);
    }

    public void setShape(int index, SeShape value) throws SeException {
        set(index, value, SeColumnDefinition.TYPE_SHAPE);
    }

    private void set(int index, Object value, int type) throws SeException {
        if (index < 0 || index >= columns.length)
            throw new SeInvalidValueException("No column " + index);
        int colType = columns[index].getType();
        boolean fits = colType == type || (type == SeColumnDefinition.TYPE_STRING && colType == SeColumnDefinition.TYPE_NSTRING)
                || (type == SeColumnDefinition.TYPE_INT32 && colType == SeColumnDefinition.TYPE_INT16);
        if (!fits)
            throw new SeInvalidValueException("Value of type " + type + " for column " + columns[index].getName()
                    + " of type " + colType);
        if (value instanceof Number && colType == SeColumnDefinition.TYPE_INT16)
            value = Short.valueOf(((Number) value).shortValue());
        values[index] = value;
    }
}
