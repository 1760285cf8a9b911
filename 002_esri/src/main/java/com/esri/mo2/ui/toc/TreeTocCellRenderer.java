/*
 * Renders table-of-contents tree nodes: the default label renderer runs first, then node type
 * decides what is shown. A data frame node gets an icon chosen from its child count and expanded
 * state and a font marking whether it is active. Legend and symbol leaf nodes whose user object is
 * a Component are painted by that component itself. When LegendNode.singleStep is set, several
 * branches fall through to later steps instead of returning early.
 */
package com.esri.mo2.ui.toc;

import com.esri.mo2.util.Resource;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/** 
 * This renderer sets the icon and font of a DataFrameNode and returns the component
 * held by a node's user object where there is one.
 */

public class TreeTocCellRenderer extends DefaultTreeCellRenderer {
    /**
     * Paths resolved through Resource.getIcon: the plus icon is for a collapsed data frame with
     * children, the minus icon for an expanded one, and the layers icon for a data frame with no
     * children.
     */
    static final String plusIconPath = "toc/layerplus.gif";
    static final String minusIconPath = "toc/layerminus.gif";
    static final String layersIconPath = "toc/layers.gif";
    
    /**
     * Constructs TreeTocCellRenderer
     */
    public TreeTocCellRenderer() {
        // Clearing the inherited folder and leaf icons keeps this label from drawing a default
        // icon of its own.
        closedIcon = null;
        openIcon = null;
        leafIcon = null;
    }

    /**
     * Delegates to DefaultTreeCellRenderer, then installs the correct icon and font.
     */
    public Component getTreeCellRendererComponent(JTree m_tree, Object value, boolean sel, boolean expanded, boolean leaf, int row,
                           boolean hasFocus) {
        // Read once, so every branch below sees the same flag value.
        boolean stop = LegendNode.singleStep;
        // Called first so selection colours and text are already on this label before any
        // node-specific return.
        super.getTreeCellRendererComponent(m_tree, value, sel, expanded, leaf, row, hasFocus);
        ImageIcon icon = null;
        Component fromUserObject = null;
    
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
       
        if (node != null && node instanceof DataFrameNode) {
            DataFrameNode gnode = (DataFrameNode) node;
            JLabel label = null;
       
            // A Component user object replaces this renderer as the painted component.
            if (node.getUserObject() instanceof Component) {
                label = (JLabel)node.getUserObject();
                fromUserObject = (Component)node.getUserObject();
            }    
            
            // For example, an expanded frame with children gets the minus icon. If singleStep is
            // set, each later setIcon overwrites the one before, so the layers icon wins.
            iconSelection: {
                if ((node.getChildCount() > 0)) {
                    if (expanded) {
                        gnode.setIcon(new ImageIcon(Resource.getIcon(minusIconPath)));
                        if (!stop) break iconSelection;
                    }
                    gnode.setIcon(new ImageIcon(Resource.getIcon(plusIconPath)));
                    if (!stop) break iconSelection;
                }
                gnode.setIcon(new ImageIcon(Resource.getIcon(layersIconPath)));
            }
            // Active frames get the highlight font unless singleStep is set, in which case the
            // default font replaces it.
            if (gnode.isActive()) {
                gnode.setFont(TreeTocDragDropImpls.DEFAULT__HIGHLIGHT_DATAFRAME_FONT);
                if (stop) gnode.setFont(TreeTocDragDropImpls.DEFAULT_DATAFRAME_FONT);
            }
            else {
                gnode.setFont(TreeTocDragDropImpls.DEFAULT_DATAFRAME_FONT);
            }
            if (fromUserObject != null) {
                fromUserObject.repaint();
                return fromUserObject;
            }
            
            return this;
        }
        if (node instanceof LegendNode) {
            LegendNode ltn = (LegendNode) node;
            // The legend node's text is refreshed from toString on every paint.
            ltn.setNodeText(node.toString());
            Object obj = ltn.getUserObject();
            if (obj instanceof Component) {
                Component c = (Component) obj;
                c.repaint();
                return c;
            } else {
                // With singleStep set, control falls through to the symbol leaf check and ends by
                // returning this.
                if (!stop) return this;
            }
        }
        if (node instanceof SymbolLeafNode) {
            SymbolLeafNode sln = (SymbolLeafNode) node;
            Object obj = sln.getUserObject();
            if (obj instanceof Component) {
                Component c = (Component) obj;
                c.repaint();
                return c;
            }
        }
        // Nodes of any other type render as the default label.
        return this;
    } 
}
