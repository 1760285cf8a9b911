package com.esri.mo2.ui.cat;

import com.esri.mo2.src.cat.CatalogModel;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Model extends DefaultTreeModel which defines a Tree data structure.
 * 
 * In every catalog-tree model, there is a root node, and
 * the root is always a folder node.
 */
class CatalogTreeModel extends DefaultTreeModel
{

    /**
     * CatalogTreeModel default constructor creates a new CatalogTreeModel 
     */
    CatalogTreeModel ()
    {
        // The root wraps the catalog model's shared root as a folder node.
        super(createRootNode());
    }

    /**
     * Creates the root folder node from the catalog model's root.
     */
    static CatalogNode createRootNode ()
    {
        return CatalogNode.constructFolderNode(CatalogModel.get().getRoot());
    }
	
	/**
	 * Delegates to the CatalogNode's own leaf test.
	 */
    public boolean isLeaf 
    (Object result)
    {
		// Every node in this model must be a CatalogNode, or the cast throws.
		return ((CatalogNode)result).isLeaf();
    }

    /**
     * Collects the nodes of the path and fires a single tree structure
     * change for them.
     */
    void refreshPath
    (final TreePath path)
    {
        if (path != null) {
            // Every path component must be a TreeNode for the copy to succeed.
            final int npaths = path.getPathCount();
            final TreeNode[] nodes = new TreeNode[npaths];

            for (int i = 0; i < npaths; i++) {
                nodes[i] = (TreeNode) path.getPathComponent(i);
            }
            // Null child indices and children mark the whole subtree under the last node as
            // changed. A null path fires nothing.
            fireTreeStructureChanged(this, nodes, null, null);
        }
    }
}
