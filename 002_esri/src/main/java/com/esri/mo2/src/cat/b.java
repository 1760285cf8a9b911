/*
 * Connection with no source or settings: constructSource returns null and setConnection ignores
 * its input.
 */
package com.esri.mo2.src.cat;

import com.esri.mo2.src.sys.Connection;
import com.esri.mo2.src.sys.Source;

// Placeholder connection; its class name is looked up by PlaceholderContentProvider.
class b implements Connection {
    public Source constructSource() {
        return null;
    }

    public void setConnection(String connection) throws Exception {
    }

    /**
     * All b instances are equal, and the constant hash code agrees with that, so any b acts as one
     * key in hashed collections.
     */
    public boolean equals(Object other) {
        return other instanceof b;
    }

    public int hashCode() {
        return -2;
    }

    /**
     * The text is the class name, the same string PlaceholderContentProvider reports as its
     * connection type.
     */
    public String toString() {
        return this.getClass().getName();
    }
}
