package com.esri.mo2.data.feat;

/**
 * Hands out data one after the other.
 */
public interface Cursor {
    boolean hasMore();

    Data next();

    void dispose();
}
