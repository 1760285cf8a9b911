package com.esri.mo2.data.qb;

import java.util.Locale;

/**
 * The equals query predicate.
 */
final class EqualsPredicate extends QueryPredicate {
	/**
	 * Uses the row value's equals, so the types must agree: Integer 5 does not equal Long 5. A
	 * null row value matches only a null predicate value.
	 */
	final boolean matches(Object o) {
		if (o != null)
			return o.equals(this.value);
		// If the value in the Row is null, then the result of the test is false
		// if the value is not null, or true if the value is null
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
				.append(QueryEnvironment.equalOp)
				.append(" ")
				.append(QueryEnvironment.composeClause2(valueNode))
				.append(" )").toString();
	}
}
