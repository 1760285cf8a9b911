package com.esri.mo2.data.qb;

import java.util.Locale;

/**
 * Matches a row value greater than or equal to the predicate value.
 */
final class GreaterEqualPredicate extends ComparisonPredicate {
	final boolean compareResult(int compareResult) {
		return compareResult >= 0;
	}

	final String composeWhere(QTreeNode nameNode, QTreeNode valueNode,
			Locale loc, boolean forDatabase) {
		return composeBinary(nameNode, QueryEnvironment.greaterEqualOp, valueNode);
	}
}
