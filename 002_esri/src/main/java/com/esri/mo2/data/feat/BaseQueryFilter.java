package com.esri.mo2.data.feat;

import com.esri.mo2.data.qb.QBException;
import com.esri.mo2.data.qb.QTreeNode;
import com.esri.mo2.data.qb.QueryEnvironment;

import java.util.Locale;

/**
 * A plain query filter; no where clause and no sub fields select every row with all its fields.
 */
public class BaseQueryFilter implements QueryFilter {
    private String whereClause;
    private Fields subFields;
    private boolean useCache = true;
    /**
     * Sub fields as a map-server document wrote them, kept to be written back unchanged.
     */
    public String AXLSubfields;

    /**
     * The where clause written anew in the form a database takes, checked against the fields;
     * without fields, or when it does not fit them, it is returned as it is.
     */
    public static String reconstructWhereClause(String whereClause, Fields fields) {
        if (fields == null) return whereClause;
        try {
            QTreeNode tree = QueryEnvironment.parse(whereClause);
            if (tree == null) return whereClause;
            return QueryEnvironment.compile(tree, fields).getWhereClause(Locale.getDefault(), true);
        } catch (QBException e) {
            return whereClause;
        }
    }

    public String getWhereClause() {
        return whereClause;
    }

    public void setWhereClause(String whereClause) {
        this.whereClause = whereClause;
    }

    public Fields getSubFields() {
        return subFields;
    }

    public void setSubFields(Fields subFields) {
        this.subFields = subFields;
    }

    public boolean getUseCache() {
        return useCache;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public Object clone() {
        try {
            BaseQueryFilter copy = (BaseQueryFilter) super.clone();
            if (subFields != null) copy.subFields = (Fields) subFields.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
