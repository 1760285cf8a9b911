/*
 * Holds the ordered fields of a table, found by index or by name; findField yields a position.
 */
package com.esri.mo2.data.feat;

/**
 * The ordered fields of a table.
 */
public interface Fields extends Cloneable {
    Object clone();

    int size();

    int getNumFields();

    Field[] getFields();

    String[] getNames();

    Field getField(String fieldName);

    Field getField(int fieldIndex);

    int findField(String fieldName);

    int findField(Field field);

    int getDisplayFieldIndex();
}
