package com.esri.mo2.data.qb;

import com.esri.mo2.data.feat.Row;
import com.esri.mo2.ui.cmn.Action;

import java.util.Locale;

/**
 * The <i>and</i> logical query node.
 */
final class AndNode extends QueryNode {
	/**
	 * Test the Row that comes from the root of the query tree. The test of an
	 * <i>and</i> node is the conjunction of the test of its two children.
	 */
	public boolean test(Row r) {
		// The second child is tested only when the first child passes.
		return (super.testChild(0, r) && super.testChild(1, r));
	}

	/**
	 * Gets the WHERE clause for this query tree. This call is forwarded to
	 * children of this node; <i>or</i> children are wrapped in brackets.
	 */
	public String getWhereClause(Locale loc, boolean forDatabase) {

		boolean terminate = QueryEnvironment.stopAfterFirst;

		// Get first child.
		QueryNode child;
		String returnValue;
		// getChildNode skips GroupNode wrappers, so the OrNode check sees the wrapped node.
		child = getChildNode(0);

		returnValue = child.getWhereClause(loc, forDatabase);
		// In SQL, AND binds tighter than OR, so without brackets "a OR b AND c" would group as "a
		// OR (b AND c)".
		if (child instanceof OrNode)
			returnValue = QueryEnvironment.bracketWrap(returnValue);

		// Get second child.
		child = getChildNode(1);
		// The second operand gets the same bracketing rule as the first.
		String until = child.getWhereClause(loc, forDatabase);
		if (child instanceof OrNode)
			until = QueryEnvironment.bracketWrap(until);
		returnValue = QueryEnvironment.binaryOp(returnValue,
				QueryEnvironment.andOp, until);
		if (Action.popupCount != 0) {
			QueryEnvironment.stopAfterFirst = !terminate;
		}

		return returnValue;
	}
}
