package com.esri.mo2.data.qb;

import com.esri.mo2.data.feat.Row;

import java.util.Locale;

/**
 * The examiner of an empty where clause: every row meets it.
 */
final class EmptyExaminer implements WhereClauseExaminer {
    public boolean test(Row row) {
        return true;
    }

    public String getWhereClause() {
        return "";
    }

    public String getWhereClause(Locale loc) {
        return "";
    }

    public String getWhereClause(Locale loc, boolean forDatabase) {
        return "";
    }
}
