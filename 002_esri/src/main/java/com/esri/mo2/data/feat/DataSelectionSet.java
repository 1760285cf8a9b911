package com.esri.mo2.data.feat;

import java.util.Iterator;
import java.util.TreeMap;

/**
 * A selection set that keeps the data it was made from, so they can be read back without asking
 * the target.
 */
public class DataSelectionSet extends BaseSelectionSet {
    private TreeMap data = new TreeMap();

    public DataSelectionSet(Selectable source) {
        super(source);
    }

    public DataSelectionSet(Selectable source, Cursor cursor) {
        super(source);
        if (cursor == null) throw new IllegalArgumentException();
        while (cursor.hasMore()) {
            add((Identifiable) cursor.next());
        }
        cursor.dispose();
    }

    /**
     * Adds the id of the datum, as an id that holds the datum, and keeps the datum.
     */
    public synchronized void add(Identifiable datum) {
        add(new HeldDataID(datum));
        data.put(datum.getDataID(), datum);
    }

    public Object clone() {
        DataSelectionSet copy = (DataSelectionSet) super.clone();
        copy.data = (TreeMap) data.clone();
        return copy;
    }

    public synchronized void clear() {
        super.clear();
        data.clear();
    }

    public synchronized void subtract(Comparable id) {
        super.subtract(id);
        data.remove(id);
    }

    public synchronized void intersect(SelectionSet set) {
        super.intersect(set);
        for (Iterator i = data.keySet().iterator(); i.hasNext();) {
            if (!in((Comparable) i.next())) i.remove();
        }
    }

    public Identifiable getData(Comparable id) {
        if (id == null) throw new IllegalArgumentException();
        Identifiable held = (Identifiable) data.get(id);
        return held != null ? held : super.getData(id);
    }

    /**
     * The data of every id in the set: the held ones, else the target's.
     */
    public Cursor getAllData() {
        return new SelectionCursor(this);
    }

    /** The ids of this set: each names its datum and holds it. */
    private static class HeldDataID extends BaseDataID implements EmbeddedDataID {
        private final transient Identifiable datum;

        HeldDataID(Identifiable datum) {
            super(datum.getDataID());
            this.datum = datum;
        }

        public Identifiable getData() {
            return datum;
        }
    }
}
