/*
 * Identifies a row by a non-null source name and an integer. compareTo orders by source, then
 * number, and equals and hashCode agree with it, so these ids work as keys in sorted and hashed
 * collections.
 */
package com.esri.mo2.data.feat;

/**
 * Id made of a source name and a number; ordered by source, then number.
 */
public class BaseDataID implements DataID {
    protected String _source;
    protected int _id;

    public BaseDataID(String source, int id) {
        if (source == null) throw new IllegalArgumentException();
        _source = source;
        _id = id;
    }

    public BaseDataID(DataID id) {
        this(id.getSource(), id.getID());
    }

    public int getID() {
        return _id;
    }

    public String getSource() {
        return _source;
    }

    public int compareTo(Object obj) {
        DataID other = (DataID) obj;
        int c = _source.compareTo(other.getSource());
        if (c != 0) return c;
        // Explicit comparison avoids subtraction, which overflows, e.g. for Integer.MIN_VALUE
        // against 1.
        return _id < other.getID() ? -1 : (_id == other.getID() ? 0 : 1);
    }

    public boolean equals(Object obj) {
        // Matches any DataID implementation with the same source and number.
        return obj instanceof DataID && compareTo(obj) == 0;
    }

    public int hashCode() {
        return _source.hashCode() * 31 + _id;
    }

    public String toString() {
        return "source=" + _source + " id=" + _id + " ";
    }
}
