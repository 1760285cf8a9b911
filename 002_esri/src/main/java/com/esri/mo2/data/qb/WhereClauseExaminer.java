package com.esri.mo2.data.qb;

import com.esri.mo2.data.feat.Row;

import java.util.Locale;

/**
 * A compiled where clause: tells whether a row meets it, and writes it back as SQL.
 */
public interface WhereClauseExaminer {
    boolean test(Row row);

    String getWhereClause();

    String getWhereClause(Locale loc);

    String getWhereClause(Locale loc, boolean forDatabase);
}
