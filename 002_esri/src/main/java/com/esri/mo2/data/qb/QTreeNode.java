package com.esri.mo2.data.qb;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree node.
 */
public class QTreeNode extends DefaultMutableTreeNode {

	/**
	 * nodeType holds one of the IS_ codes and nodePriority one of the PR_ codes. The constructor
	 * resets both to their unknown values.
	 */
	private int nodeType = 0;
	private int nodePriority = -1;

	/**
	 * The IS_ codes have gaps (12, 14 and 19 are unused), so a code cannot index a dense array.
	 */
	public static final int IS_UNKNOWN = 0;
	public static final int IS_OPERATOR = 1;
	public static final int IS_IS_OPERATOR = 2;
	public static final int IS_IN_OPERATOR = 3;
	public static final int IS_LOGICAL_OPERATOR = 4;
	public static final int IS_NOT_OPERATOR = 5;
	public static final int IS_LOGICAL_VALUE = 6;
	public static final int IS_FIELD_NAME = 7;
	public static final int IS_DATE_VALUE = 8;
	public static final int IS_VALUE = 9;
	public static final int IS_NUMBER_VALUE = 10;
	public static final int IS_PARENTHESIS = 11;
	public static final int IS_LEFT_PARENTHESIS = 13;
	public static final int IS_RIGHT_PARENTHESIS = 15;
	public static final int IS_BETWEEN_OPERATOR = 16;
	public static final int IS_BETWEEN_AND_OPERATOR = 17;
	public static final int IS_LIKE_OPERATOR = 18;

	public static final int IS_EXPRESSION_TREE = 20;
	public static final int IS_COMMA_OPERATOR = 21;
	public static final int IS_NOT_LIKE_OPERATOR = 22;
	public static final int IS_NOT_IN_OPERATOR = 23;
	public static final int IS_NOT_BETWEEN_OPERATOR = 24;
	public static final int IS_NUM_OPERATOR = 25;

	/**
	 * The PR_ values also have gaps (1, 22 and 26 are unused).
	 */
	public static final int PR_UNKNOWN = -1;
	// multiplication operator
	public static final int PR_MUL_OPERATOR = 2; // *
	// division operator
	public static final int PR_DIV_OPERATOR = 3; // /
	// plus operator
	public static final int PR_PLUS_OPERATOR = 4; // +
	// minus operator
	public static final int PR_MINUS_OPERATOR = 5; // -
	// concatenation operator
	public static final int PR_CONCAT_OPERATOR = 6; // ||
	// equality operator
	public static final int PR_EQUALS_OPERATOR = 7; // =
	// non-equality operator
	public static final int PR_NOT_EQUALS_OPERATOR = 8; // <>
	// less operator
	public static final int PR_LESS_OPERATOR = 9; // <
	// greater operator
	public static final int PR_GREATER_OPERATOR = 10; // >
	// less or equals operator
	public static final int PR_LESS_EQUALS_OPERATOR = 11; // <=
	// greater or equals operator
	public static final int PR_GREATER_EQUALS_OPERATOR = 12; // >=
	// BETWEEN <value> AND <value>
	public static final int PR_BETWEEN_AND_OPERATOR = 13;
	// <value> BETWEEN <value> AND <value>
	public static final int PR_BETWEEN_OPERATOR = 14;
	// <value> NOT BETWEEN <value> AND <value>
	public static final int PR_NOT_BETWEEN_OPERATOR = 15;
	// comma operator
	public static final int PR_COMMA_OPERATOR = 16; // ,
	// <value> IN <value>
	public static final int PR_IN_OPERATOR = 17;
	// <value> NOT IN <value>
	public static final int PR_NOT_IN_OPERATOR = 18;
	// <value> LIKE  <value>
	public static final int PR_LIKE_OPERATOR = 19;
	// <value> NOT LIKE <value>
	public static final int PR_NOT_LIKE_OPERATOR = 20;
	// <value> IS <value>
	public static final int PR_IS_OPERATOR = 21;
	// NOT
	public static final int PR_NOT_OPERATOR = 23;
	// AND
	public static final int PR_AND_OPERATOR = 24;
	// OR
	public static final int PR_OR_OPERATOR = 25;

	// parenthesis
	public static final int PR_PARENTHESIS = 27;
	// )
	public static final int PR_RIGHT_PARENTHESIS = 28;
	// (
	public static final int PR_LEFT_PARENTHESIS = 29;

	// special type of node used for a sub tree
	public static final int PR_EXPRESSION_TREE = 30;

	/**
	 * Type and priority stay unknown until setNodeType and setNodePriority are called.
	 */
	public QTreeNode(String userObject) {
		super(userObject);
		nodeType = QTreeNode.IS_UNKNOWN;
		nodePriority = QTreeNode.PR_UNKNOWN;
	}

	public void setNodePriority(int priority) {
		nodePriority = priority;
	}

	public int getNodeType() {
		return nodeType;
	}

	public void setNodeType(int type) {
		nodeType = type;
	}

	/**
	 * Returns PR_UNKNOWN unless setNodePriority has been called.
	 */
	public int getNodePriotity() {
		return nodePriority;
	}

	public Object clone() {
		QTreeNode clone = (QTreeNode) super.clone();
		clone.setNodeType(this.getNodeType());
		// The user object is assigned by reference, so the copy and the original share it.
		clone.setUserObject(this.userObject);
		// Each child is cloned and added to the copy, so the copy owns its own subtree. Every
		// child must be a QTreeNode or the cast fails. When stopAfterFirst is set, only the first
		// child is copied.
		for (int i = 0; i < getChildCount(); i++) {
			clone.add((QTreeNode) (((QTreeNode) this.getChildAt(i)).clone()));
			if (QueryEnvironment.stopAfterFirst) {
				break;
			}
		}

		return clone;
	}

}
