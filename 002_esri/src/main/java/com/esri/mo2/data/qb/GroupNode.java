package com.esri.mo2.data.qb;

import com.esri.mo2.data.feat.Row;

import java.util.Locale;

/**
 * A parenthesized part of a where clause: its one child, in brackets.
 */
final class GroupNode extends QueryNode {
	public boolean test(Row r) {
		return testChild(0, r);
	}

	public String getWhereClause(Locale loc, boolean forDatabase) {
		return QueryEnvironment.bracketWrap(getChildWhereClause(0, loc, forDatabase));
	}
}
