package com.esri.mo2.data.qb;

import java.util.Locale;

/**
 * Matches a row value less than the predicate value.
 */
final class LessThanPredicate extends ComparisonPredicate {
	final boolean compareResult(int compareResult) {
		return compareResult < 0;
	}

	final String composeWhere(QTreeNode nameNode, QTreeNode valueNode,
			Locale loc, boolean forDatabase) {
		return composeBinary(nameNode, QueryEnvironment.lessThanOp, valueNode);
	}
}
