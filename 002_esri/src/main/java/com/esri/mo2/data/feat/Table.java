package com.esri.mo2.data.feat;

/**
 * Rows with the same fields.
 */
public interface Table extends Dataset, Selectable, Searchable {
    Fields getFields();

    int getWhereClauseSupport();
}
