package com.esri.mo2.ui.toc;

/**
 * A leaf of the table of contents that shows a symbol swatch; its user object is the swatch
 * component.
 */
interface SymbolLeafNode extends javax.swing.tree.TreeNode {
    Object getUserObject();
}
