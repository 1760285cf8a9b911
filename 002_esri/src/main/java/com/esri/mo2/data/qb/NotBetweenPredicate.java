/*
 * Negated range predicate: matches is the complement of the inclusive bounds test on the inherited
 * value, and composeWhere renders the operator between two tree nodes.
 */
package com.esri.mo2.data.qb;

import java.util.Locale;

/**
 * The <i>not between</i> query predicate.
 */
class NotBetweenPredicate extends QueryPredicate {
	Object[] bounds;

	void setBounds(Object[] bounds) {
		this.bounds = bounds;
	}

	/**
	 * With bounds 10 and 20, the values 10, 15 and 20 are rejected and 9 and 21 are accepted.
	 */
	final boolean matches(Object o) {
		Object[] preds = (Object[]) this.value;
		if (((Comparable) o).compareTo(preds[0]) >= 0
				&& ((Comparable) o).compareTo(preds[1]) <= 0)
			return false;
		return true;
	}

	final String composeWhere(QTreeNode field, QTreeNode upperField,
			Locale loc, boolean forDatabase) {
		return new StringBuffer()
				.append("( ")
				.append(QueryEnvironment.composeClause2(field))
				.append(" ")
				.append(QueryEnvironment.notBetweenOp)
				.append(" ")
				.append(QueryEnvironment.composeClause2(upperField))
				.append(" )").toString();
	}
}
