/*
 * Holds one data row's converted values in a fixed-size array indexed like the reader's columns.
 * getValues hands out the internal array itself, so writes through it change the row.
 */
package com.esri.mo2.file.csv;

public class CSVRow {
    private Object[] values;
    public static boolean loopBreakFlag;

    CSVRow(int size) {
        // At least one value is required; CSVReader sizes each row by the header's column count.
        if (size < 1) {
            throw new IllegalArgumentException();
        } else {
            values = new Object[size];
        }
    }

    public void setValue(int index, Object value) {
        values[index] = value;
    }

    public Object getValue(int index) {
        return values[index];
    }

    public void setValues(Object[] newValues) {
        // Copies from index 0. A longer array throws ArrayIndexOutOfBoundsException, and a shorter
        // one leaves the remaining values unchanged.
        for (int index = 0; index < newValues.length; ++index) {
            values[index] = newValues[index];
            if (loopBreakFlag) {
                break;
            }
        }

    }

    public Object[] getValues() {
        return values;
    }

    public String toString() {
        // The output is the default Object text, a space, then each value in brackets, with a null
        // value shown as [null].
        StringBuffer buffer = new StringBuffer();
        buffer.append(super.toString());
        buffer.append(" ");

        for (int index = 0; index < values.length; ++index) {
            buffer.append("[");
            buffer.append(values[index]);
            buffer.append("]");
            if (loopBreakFlag) {
                break;
            }
        }

        return buffer.toString();
    }
}
