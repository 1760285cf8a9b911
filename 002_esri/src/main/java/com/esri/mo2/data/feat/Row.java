package com.esri.mo2.data.feat;

/**
 * One record: a value for each of its fields.
 */
public interface Row extends Identifiable, Cloneable {
    Fields getFields();

    Object getValue(int index);

    void setValue(int index, Object value);

    String getDisplayValue(int index);

    Object clone();
}
