package com.esri.mo2.data.qb;

import com.esri.mo2.data.feat.Row;

import java.util.Locale;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Base class for leaf and logical query nodes.
 */
abstract class QueryNode extends DefaultMutableTreeNode implements
		WhereClauseExaminer, Cloneable {

	/**
	 * Return the result of the query tests of the child at the specified index
	 * against the predicate in the given Row.
	 *
	 * @param i
	 *            the index of the child being tested
	 * @param row
	 *            the row against which to test
	 * @return the result of the test
	 */
	final boolean testChild(int i, Row row) {
		// The child must be a QueryNode or the cast fails.
		return ((QueryNode) getChildAt(i)).test(row);
	}

	// clones the registered node for the given type name, or returns null
	static QueryNode createNode(String queryTypeName) {
		// The name is lower-cased before lookup, so only lower-case keys are reachable. Any
		// exception, such as one from a null name, is swallowed and yields null, so callers must
		// check for null.
		QueryNode clone = null;
		try {
			clone = (QueryNode) (((QueryNode) QueryEnvironment.logicalHandlers
					.get(queryTypeName.toLowerCase())).clone());
		} catch (Exception ex) {
			// suppress errors
		}
		return clone;
	}

	/**
	 * Shows only the class name, for example "[ com.esri.mo2.data.qb.AndNode ]".
	 */
	public String toString() {
		return new StringBuffer().append("[ ").append(getClass().getName())
				.append(" ]").toString();
	}

	/**
	 * Gets the WHERE clause for the default Locale.
	 *
	 * @return a conditional SQL string representation of the query tree
	 */
	public String getWhereClause() {
		// Uses the default Locale and the non-database form.
		return getWhereClause(Locale.getDefault(), false);
	}

	public String getWhereClause(Locale loc) {
		return getWhereClause(loc, false);
	}

	/**
	 * Gets the WHERE clause string for a query subtree. This method calls the
	 * <code>getWhereClause</code> method on the child at the given index.
	 *
	 * @param index
	 *            a child's index
	 * @param loc
	 *            the Locale
	 * @param forDatabase
	 *            whether to get the database-centric <code>WhereClause</code>
	 * @return a conditional SQL string representation of the child query tree
	 */
	final String getChildWhereClause(int index, Locale loc, boolean forDatabase) {
		QueryNode n = (QueryNode) getChildAt(index);
		return n.getWhereClause(loc, forDatabase);
	}

	/**
	 * Gets the QueryNode object corresponding to the specified child. Group
	 * nodes add an extra level of nesting, so they are skipped until the
	 * wrapped node is reached.
	 *
	 * @param index
	 *            the index of a child node
	 * @return the QueryNode object corresponding to the specified child
	 */
	final QueryNode getChildNode(int index) {
		// Any GroupNode wrappers are unwrapped through their first child, so the node reached must
		// be a QueryNode.
		TreeNode leaf = getChildAt(index);
		while (leaf instanceof GroupNode) {
			leaf = leaf.getChildAt(0);
		}
		return (QueryNode) leaf;
	}
}
