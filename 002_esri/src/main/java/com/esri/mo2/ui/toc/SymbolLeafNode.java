package com.esri.mo2.ui.toc;

/**
 * A leaf of the table of contents that shows a symbol swatch; its user object is the swatch
 * component.
 */
public interface SymbolLeafNode extends javax.swing.tree.TreeNode {
    Object getUserObject();

    /**
     * The where clause that selects the features of this symbol's class.
     */
    String getWhereClause();
}
