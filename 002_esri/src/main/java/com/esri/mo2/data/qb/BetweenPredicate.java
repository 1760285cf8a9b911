/*
 * Inclusive range predicate: matches tests a row value against the two bounds in the inherited
 * value, and composeWhere renders the operator between two query tree nodes.
 */
package com.esri.mo2.data.qb;

import java.util.Locale;

/**
 * The between query predicate.
 */
class BetweenPredicate extends QueryPredicate {
	Object[] bounds;

	void setBounds(Object[] bounds) {
		this.bounds = bounds;
	}

	/**
	 * The value holds the lower bound, then the upper bound; bounds 10 and 20 accept 10 and 20 and
	 * reject 21.
	 */
	final boolean matches(Object o) {
		Object[] predicateObjects = (Object[]) this.value;
		if (((Comparable) o).compareTo(predicateObjects[0]) >= 0
				&& ((Comparable) o).compareTo(predicateObjects[1]) <= 0)
			return true;
		return false;

	}

	final String composeWhere(QTreeNode field, QTreeNode upperField,
			Locale loc, boolean forDatabase) {
		return new StringBuffer()
				.append("( ")
				.append(QueryEnvironment.composeClause2(field))
				.append(" ")
				.append(QueryEnvironment.betweenOp)
				.append(" ")
				.append(QueryEnvironment.composeClause2(upperField))
				.append(" )").toString();
	}
}
