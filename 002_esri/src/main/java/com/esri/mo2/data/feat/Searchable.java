package com.esri.mo2.data.feat;

/**
 * Data that can be searched with a query filter.
 */
public interface Searchable {
    Cursor search(QueryFilter filter);
}
