package com.esri.mo2.data.qb;

import java.util.Locale;

/**
 * The contains query predicate.
 */
final class ContainsPredicate extends QueryPredicate {
	/**
	 * This is a case-sensitive substring test, so an empty predicate string matches every non-null
	 * row value. A non-null row value with a null predicate value throws from indexOf.
	 */
	final boolean matches(Object o) {
		if (o != null)
			return ((String) o).indexOf((String) this.value) >= 0;
		// if the value in the Row is null, then the result of the test is true
		// if the value is null, false otherwise
		if (this.value == null)
			return true;
		else
			return false;
	}

	final String composeWhere(QTreeNode nameNode, QTreeNode valueNode,
			Locale loc, boolean forDatabase) {
		return new StringBuffer()
				.append("( ")
				.append(QueryEnvironment.composeClause2(nameNode))
				.append(" ")
				.append(QueryEnvironment.containsOp)
				.append(" ")
				.append(QueryEnvironment.composeClause2(valueNode))
				.append(" )").toString();
	}
}
