package com.esri.mo2.data.feat;

import java.util.Iterator;

/**
 * A set of ids of the data of one selectable.
 */
public interface SelectionSet extends Selectable, Searchable, Cloneable {
    void clear();

    int size();

    Iterator iterator();

    Selectable getTarget();

    void add(Comparable id);

    void add(SelectionSet set);

    void subtract(Comparable id);

    void subtract(SelectionSet set);

    void intersect(SelectionSet set);

    boolean in(Comparable id);

    Object clone();
}
