package com.esri.mo2.data.gcd;

import java.util.Iterator;

/**
 * An ordered list of name and value pairs, where a name may occur more than once.
 */
public interface PropertySequence {
    Object clone();

    int getCount();

    String[] getNames();

    Object[] getValues();

    String getName(int index);

    Object getValue(String name);

    Object getValue(int position);

    void addProperty(String name, Object value);

    void removeProperty(int pos);

    void overrideProperty(int index, String name, Object value);

    void overrideProperties(PropertySequence propertySequence);

    int findProperty(String propName);

    String[] findNamesStartingWith(String nameStartsWith);

    Iterator findAllProperties(String propName);

    String[] findAllValues(String name);
}
