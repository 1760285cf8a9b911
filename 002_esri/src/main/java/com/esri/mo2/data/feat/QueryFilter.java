package com.esri.mo2.data.feat;

/**
 * Which rows a search returns (the where clause) and which of their fields (the sub fields; null
 * for all).
 */
public interface QueryFilter extends Cloneable {
    String getWhereClause();

    void setWhereClause(String whereClause);

    Fields getSubFields();

    void setSubFields(Fields subFields);

    boolean getUseCache();

    void setUseCache(boolean useCache);

    Object clone();
}
