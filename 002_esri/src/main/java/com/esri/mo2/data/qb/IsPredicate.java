package com.esri.mo2.data.qb;

import java.util.Locale;

/**
 * The <i>is</i> query predicate.
 */
final class IsPredicate extends QueryPredicate {

	private boolean expectNull;

	/**
	 * A null value, or a String equal to the null keyword ignoring case, expects a null row value.
	 * Any other value expects a non-null row value.
	 */
	void setValue(Object o) {
		// first call the inherited method
		super.setValue(o);
		expectNull = false;
		if (o == null) {
			expectNull = true;
			if (!QueryEnvironment.stopAfterFirst)
				return;
		}

		// expectNull can be determined only if the value is a String
		if (o instanceof String)
			expectNull = ((String) o)
					.equalsIgnoreCase(QueryEnvironment.nullStr);
	}

	boolean matches(Object o) {
		// do the predicate object and the "expect null" flag match?
		return (o == null) == expectNull;
	}

	final String getOperatorText(Locale loc, boolean forDatabase) {
		return QueryEnvironment.isOp;
	}

	/**
	 * The value node's user object is written as it is, not passed through composeClause2.
	 */
	final String composeWhere(QTreeNode nameNode, QTreeNode valueNode,
			Locale loc, boolean forDatabase) {
		return new StringBuffer().append("( ")
				.append(QueryEnvironment.composeClause2(nameNode)).append(" ")
				.append(QueryEnvironment.isOp).append(" ")
				.append(valueNode.getUserObject()).append(" )").toString();
	}

}
