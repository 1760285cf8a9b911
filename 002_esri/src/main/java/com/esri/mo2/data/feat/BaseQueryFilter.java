package com.esri.mo2.data.feat;

/**
 * A plain query filter; no where clause and no sub fields select every row with all its fields.
 */
public class BaseQueryFilter implements QueryFilter {
    private String whereClause;
    private Fields subFields;
    private boolean useCache = true;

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
