package com.esri.mo2.ui.cat;

import java.util.LinkedList;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * This is a bundle of static utility methods for working with trees.
 */
public class TreeUtility {

	/**
	 * Separator to use between nodes in paths
	 */
	public static final String PATH_SEPARATOR = System
			.getProperty("file.separator");

	/**
	 * Converts a string path into the matching tree path, or null if no node
	 * matches.
	 */
	public static TreePath stringPathToTreePath(CatalogTree ct, String path) {
		TreePath result = null;

		TreeModel tm = ct.getModel();
		CatalogNode root = (CatalogNode) tm.getRoot();
		// The root is compared with the whole path, ignoring case. Otherwise the first child
		// branch that matches wins.
		if (!path.equalsIgnoreCase(root.getText())) {
			// Look in root's children
			boolean found = false;
			LinkedList list = new LinkedList();
			for (int i = 0, m = root.getChildCount(); !found && i < m; i++) {
				found = matchChildPath(path, (CatalogNode) root.getChildAt(i),
						list, root);
			}
			if (found) {
				// The node array starts with the root, which matchChildPath put at the head of the
				// list.
				CatalogNode[] nodes = new CatalogNode[list.size()];
				list.toArray(nodes);
				result = new TreePath(nodes);
			}

		} else {
			// path represents root node
			result = new TreePath(root);
		}

		return result;
	}

	/**
	 * @param path
	 * @param child
	 * @param list
	 * @param parentOfChild
	 * @return true if a match was found on this child or its descendants
	 */
	private static final boolean matchChildPath(String path, CatalogNode child,
			LinkedList list, CatalogNode parentOfChild) {
		list.clear();
		list.add(parentOfChild);
		return matchPathFrom(path, 0, child, list);
	}

	/**
	 * Tests the given node and its children recursively for a match against the
	 * given path. If a match is found, the list is populated with TreeNodes
	 * that define a treepath
	 * 
	 * @param path
	 *            - is the string path we are wanting to match
	 * @param beginningPathIndex
	 *            - is the pointer to the place in the path we are trying to
	 *            match
	 * @param child
	 *            - is the node we are checking against
	 * @param list
	 *            - is a crumb trail of tree nodes from the root to
	 *            determine a path
	 * @return true if this branch matches the rest of the path from the index.
	 *         If false, the list is left undefined as a partial list of tree
	 *         nodes.
	 */
	private static final boolean matchPathFrom(String path,
			int beginningPathIndex, CatalogNode child, LinkedList list) {
		boolean result = false;

		String childText = child.getText();
		String remainder = path.substring(beginningPathIndex);
		// Matches ignore case and accept an optional trailing separator.
		if (remainder.equalsIgnoreCase(childText)
				|| remainder.equalsIgnoreCase(childText + PATH_SEPARATOR)) {

			// Base case: the path ends on this child, match is found
			list.add(child);
			result = true;

		} else if (remainder.toLowerCase().startsWith(childText.toLowerCase())) {
			// Recursive case: the path is being followed this far at least, now
			// we must check if the children match the rest of it

			int nextPathIndex = beginningPathIndex + childText.length();
			// For path "data/roads" and child "data", the index moves from 0 to 5 and lands on
			// "roads". A child text that already ends with the separator needs no skip.
			if (false == childText.endsWith(PATH_SEPARATOR))
				nextPathIndex++; // skip the separator before the next element

			list.add(child);

			for (int i = 0, m = child.getChildCount(); !result && i < m; i++) {
				result = matchPathFrom(path, nextPathIndex,
						(CatalogNode) child.getChildAt(i), list);
			}

			if (!result)
				list.removeLast(); // this path branch failed to match

		} else {
			// The path is not followed this far.
			// result = false, simply return to backtrack
		}

		return result;
	}

	/**
	 * Returns the string path of the treePath
	 */
	public static String treePathToStringPath(CatalogTree ct, TreePath tp) {
		// The string comes from the last node alone, not by joining the path's nodes.
		CatalogNode cn = (CatalogNode) tp.getLastPathComponent();
		return cn.toPathString();
	}

}
