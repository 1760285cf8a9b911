/*
 * Negates its one child, both when testing a row and in the SQL it writes back.
 */
package com.esri.mo2.data.qb;

import com.esri.mo2.data.feat.Row;

import java.util.Locale;

/**
 * NOT of its one child.
 */
final class NotNode extends QueryNode {
	public boolean test(Row r) {
		return !testChild(0, r);
	}

	public String getWhereClause(Locale loc, boolean forDatabase) {
		// Bracketing makes NOT cover the whole child clause, not just its first term.
		return new StringBuffer().append(QueryEnvironment.notOp).append(QueryEnvironment.spaceStr)
				.append(QueryEnvironment.bracketWrap(getChildWhereClause(0, loc, forDatabase))).toString();
	}
}
