/*
 * Tree model whose reload also restores expansion. After the standard reload, it walks the root's
 * DataFrameNode children and re-expands those marked expanded. It then expands or collapses the
 * legend nodes beneath them by their own expanded status, recursively. In single-step mode the
 * root loop stops after the first data frame and each child loop stops after the first child.
 */
package com.esri.mo2.ui.toc;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class TreeTocModel extends DefaultTreeModel {

    public TreeTocModel(TreeNode root) {
        super(root);
    }

    public void reload() {
        // Standard reload runs first so the expansion pass is applied after the structure change
        // is announced.
        super.reload();
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)getRoot();
        Enumeration children = rootNode.children();

        while (children.hasMoreElements()) {
            Object element = children.nextElement();
            if (!(element instanceof DataFrameNode)) {
                continue;
            }
            DataFrameNode dataFrameNode = (DataFrameNode) element;
            if (dataFrameNode.getExpandedStatus()) {
                dataFrameNode.expandDataFrameNode();
                expandChildren(dataFrameNode);
            }

            if (LegendNode.singleStep) {
                break;
            }
        }
    }

    private void expandChildren(TreeNode node) {
        int i;
        for (i = 0; i < node.getChildCount(); i++) {
            TreeNode child = node.getChildAt(i);
            if (child instanceof LegendNode) {
                refreshLegendNode((LegendNode) child);
            }
            if (LegendNode.singleStep) {
                break;
            }
        }
    }

    private void refreshLegendNode(LegendNode legendNode) {


        // An expanded node is expanded and its children refreshed; in single-step mode it is then
        // collapsed as well. A node not marked expanded is collapsed.
        if (legendNode.getExpandedStatus()) {
            legendNode.expandLegendNode();
            expandChildren(legendNode);

                        if (!LegendNode.singleStep) {
                return;
            }
        }
        legendNode.collapseLegendNode();
    }

}
