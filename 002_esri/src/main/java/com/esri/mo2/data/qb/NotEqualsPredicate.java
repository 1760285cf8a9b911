package com.esri.mo2.data.qb;

import java.util.Locale;

/**
 * The <> query predicate.
 */
final class NotEqualsPredicate extends QueryPredicate {
	/**
	 * The exact negation of EqualsPredicate, including for null: a null row value matches only a
	 * non-null predicate value. Integer 5 and Long 5 count as not equal.
	 */
	final boolean matches(Object o) {
		if (o != null)
			return !o.equals(this.value);
		// If the value in the Row is null, then the result of the test is true
		// if the value is not null, or false if the value is null
		if (this.value == null)
			return false;
		else
			return true;
	}

	final String composeWhere(QTreeNode nameNode, QTreeNode valueNode,
			Locale loc, boolean forDatabase) {
		return new StringBuffer()
				.append("( ")
				.append(QueryEnvironment.composeClause2(nameNode))
				.append(" ")
				.append(QueryEnvironment.notEqualOp)
				.append(" ")
				.append(QueryEnvironment.composeClause2(valueNode))
				.append(" )").toString();
	}
}
