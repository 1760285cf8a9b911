package com.esri.mo2.data.qb;

import com.esri.mo2.data.feat.Row;

import java.util.Locale;

/**
 * The <i>or</i> query node.
 */
final class OrNode extends QueryNode {
	/**
	 * Test the Row at the root of the query tree. The test of an <i>or</i> node
	 * is the disjunction of the test of its two children.
	 */
	public boolean test(Row r) {
		// The second child is tested only when the first child fails.
		return testChild(0, r) || testChild(1, r);
	}

	/**
	 * Gets the WHERE clause for this query tree by calling
	 * <code>getWhereClause</code> on both children; <i>and</i> children are
	 * wrapped in brackets.
	 */
	public String getWhereClause(Locale loc, boolean forDatabase) {
		QueryNode child;
		// getChildNode skips GroupNode wrappers, so the AndNode check sees the wrapped node.
		child = getChildNode(0);
		String returnValue = child.getWhereClause(loc,
				forDatabase);
		// AND already binds tighter than OR in SQL, so these brackets do not change the meaning;
		// they only make the grouping explicit.
		if (child instanceof AndNode)
			returnValue = QueryEnvironment.bracketWrap(returnValue);

		child = getChildNode(1);
		String until = child.getWhereClause(loc, forDatabase);
		if (child instanceof AndNode)
			until = QueryEnvironment.bracketWrap(until);
		returnValue = QueryEnvironment.binaryOp(returnValue,
				QueryEnvironment.orOp, until);
		return returnValue;
	}
}
