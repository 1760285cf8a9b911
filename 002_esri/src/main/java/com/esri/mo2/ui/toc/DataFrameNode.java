package com.esri.mo2.ui.toc;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.elt.MapElement;
import com.esri.mo2.ui.bean.Map;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * <p/>
 * This is the implementation of the DataFrame interface which manages a
 * DataFrame's name, expanded/fold status, and the associated nodes in tree.
 * </p>
 */
public class DataFrameNode extends DefaultMutableTreeNode implements DataFrame {

    /**
     * The node's label, its GUI management.
     */
    private NodeLabel label;

    /**
     * The node label's selection status.
     */
    private boolean selected;

    /**
     * The node label's active status.
     */
    private boolean active;

    /**
     * gap between text and icon.
     */
    private int iconTextGap = 5;

    /**
     * a flag which indicates the expansion states of this node.
     */
    protected boolean m_isExpanded = true;

    /**
     * The associated TreeToc.
     */
    private TreeToc tree;

    /**
     * The DataID of this data frame.
     */
    private DataID dataID;

    /**
     * the extent of this data frame.
     */
    private Envelope mapExtent;

    /**
     * the map element corresponding to this node.
     */
    private MapElement mapElement;

    /**
     * Whether this DataFrameNode is disposed.
     */
    private boolean disposed;

    /**
     * The map which encloses a layer set.
     */
    private Map map = new Map(true);

    /**
     * Created in the constructor only when the tree already has a map; otherwise left null until
     * initializeListeners finds one.
     */
    private DataFrameLayerListeners layerListeners;

    /**
     * The set to maintain the data frame's subnodes.
     */
    private LegendSet legendSet;

    /**
     * Whether this DataFrameNode is disposed.
     *
     * @return disposed
     */
    public boolean isDisposed() {
        return this.disposed;
    }

    /**
     * May be called once only; a second call throws IllegalArgumentException. Afterwards the
     * label, tree, map and legend set are null, so methods that use them throw
     * NullPointerException.
     */
    public void dispose() {
        if (this.disposed) {
            throw new IllegalArgumentException();
        }
        this.label = null;
        this.tree = null;
        this.mapElement = null;
        // The flag is set before the listeners, map and legend set are released, so isDisposed
        // already reports true while they are being torn down.
        this.disposed = true;
        if (this.layerListeners != null) {
            this.layerListeners.dispose();
            this.layerListeners = null;
        }
        this.map.dispose();
        this.map = null;
        this.legendSet.dispose();
        this.legendSet = null;
    }

    /**
     * Constructs an empty DataFrame node with the given tree.
     *
     * @param tree the associated tree.
     * @param dataFrameName the name of this data frame.
     */
    public DataFrameNode(TreeToc tree, String dataFrameName) {
        super(dataFrameName);
        this.label = new NodeLabel();
        this.label.setText(dataFrameName);
        label.setIconTextGap(iconTextGap);
        label.setFont(TreeTocDragDropImpls.DEFAULT_DATAFRAME_FONT);
        label.setForeground(Color.black);
        label.getPreferredSize();

        setUserObject(label);
        this.tree = tree;

        // The tree must not be null. When it has no map yet, no listeners are created here and
        // initializeListeners can add them later.
        Map treeMap = this.tree.getMap();
        if (treeMap != null) {
            this.layerListeners = new DataFrameLayerListeners(this, treeMap);
        }
        legendSet = new BaseLegendSet(this);
    }

    /**
     * Sets the map extent for this node
     *
     * @param env mapextent
     */
    public void setMapExtent(Envelope env) {
        this.mapExtent = env;
    }

    /**
     * Gets the map extent of this node.
     *
     * @return mapExtent
     */
    public Envelope getMapExtent() {
        return mapExtent;
    }

    /**
     * Sets the icon for the node.
     *
     * @param icon ImageIcon
     */
    public void setIcon(ImageIcon icon) {
        label.setIcon(icon);
    }

    /**
     * Does nothing in this implementation.
     *
     * @param layer      layer to be associated with legend node (key)
     * @param legendNode related legend node
     */
    public void put(Layer layer, LegendNode legendNode) {
    }

    /**
     * Does nothing in this implementation.
     *
     * @param layer the specified layer
     */
    public void remove(Layer layer) {
    }

    /**
     * Always returns null in this implementation.
     *
     * @param layer layer for which legend node is returned
     * @return null
     */
    public LegendNode get(Layer layer) {
        return null;
    }

    /**
     * Does nothing in this implementation.
     */
    public void clear() {
    }

    /**
     * Sets the data frame name.
     *
     * @param name the data frame name.
     */
    public void setDataFrameName(String name) {
        // Also renames the map element when one is attached; setDataFrameNameOnly changes only the
        // label.
        this.label.setText(name);
        if (this.mapElement != null) {
            this.mapElement.setNameOnly(name);
        }
    }

    /**
     * Sets the data frame name.
     *
     * @param name the data frame name.
     */
    public void setDataFrameNameOnly(String name) {
        this.label.setText(name);
    }

    /**
     * Associates data frame with specified ID.
     *
     * @param id data frame ID
     */
    public void setDataID(DataID id) {
        this.dataID = id;
    }

    /**
     * Returns the data frame ID.
     *
     * @return data frame ID
     */
    public DataID getDataID() {
        return this.dataID;
    }

    /**
     * Gets all layers contained in this data frame.
     *
     * @return list of layers
     */
    public List getLayers() {
        // Only LegendNode children contribute; other child types are skipped. With
        // LegendNode.singleStep set, only the first layer is returned.
        List layers = new ArrayList();
        Enumeration en = this.children();
        LegendNode ln = null;
        Layer l = null;
        while (en.hasMoreElements()) {
            Object o = en.nextElement();
            if (o instanceof LegendNode) {
                ln = (LegendNode) o;
                l = ln.getLayer();
                layers.add(l);
                if (LegendNode.singleStep) {
                    break;
                }
            }
        }
        return layers;
    }

    /**
     * Gets the data frame name
     *
     * @return the data frame name
     */
    public String getDataFrameName() {
        return label.getText();
    }

    /**
     * Expands the dataframe node if it has children.
     */
    public void expandDataFrameNode() {
        // A node without children is left alone, and its recorded expansion status stays
        // unchanged.
        if (getChildCount() <= 0) {
            return;
        }
        TreePath path = new TreePath(getPath());
        tree.expandPath(path);
        m_isExpanded = true;
    }

    /**
     * Collapses the dataframe node if it has children.
     */
    public void collapseDataFrameNode() {
        // As in expandDataFrameNode, a node without children keeps its recorded status.
        if (getChildCount() <= 0) {
            return;
        }
        TreePath path = new TreePath(getPath());
        tree.collapsePath(path);
        m_isExpanded = false;
    }

    /**
     * Gets the expanded status of this dataframe node.
     *
     * @return expanded status
     */
    public boolean getExpandedStatus() {
        return m_isExpanded;
    }

    /**
     * Sets the expanded status of this dataframe node.
     *
     * @param status expanded status
     */
    public void setExpandedStatus(boolean status) {
        m_isExpanded = status;
    }

    /**
     * Gets the dataframe node's selected status.
     *
     * @return selected status
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Sets the legend node's selected status.
     *
     * @param selected selected status
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Gets the dataframe node's active status.
     *
     * @return active status
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Sets the dataframe node's active status.
     *
     * @param active active status
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Gets all the selected nodes within this dataframe node, including the
     * selected nodes of its group nodes.
     */
    public LinkedList getSelectedNodes() {
        // Looks one level into group nodes: a selected group node is listed itself, followed by
        // those of its returned nodes that report selected.
        LinkedList<LegendNode> selectedNodes = new LinkedList<LegendNode>();
        for (int i = 0; i < this.legendSet.size(); i++) {
            LegendNode node = this.legendSet.getNode(i);
            if (node.isSelected()) {
                selectedNodes.add(node);
            }
            if (node instanceof GroupLegendNode) {
                GroupLegendNode groupNode = (GroupLegendNode) node;
                LinkedList selected = groupNode.getSelectedNodes();
                for (int j = 0; j < selected.size(); j++) {
                    LegendNode snode = (LegendNode) selected.get(j);
                    if (snode.isSelected()) {
                        selectedNodes.add(snode);
                    }
                    if (LegendNode.singleStep) {
                        break;
                    }
                }
            }
            if (LegendNode.singleStep) {
                break;
            }
        }
        return selectedNodes;
    }

    public void setBackground(Color c) {
        label.setBackground(c);
    }

    public void setForeground(Color c) {
        label.setForeground(c);
    }

    public void setFont(Font f) {
        label.setFont(f);
    }

    public String toString() {
        return label.getText();
    }

    public MapElement getMapElement() {
        return mapElement;
    }

    public void setMapElement(MapElement mapElement) {
        this.mapElement = mapElement;
    }

    /**
     * Returns the map enclosing the layer set list.
     *
     * @return Map
     */
    public com.esri.mo2.map.core.Map getMap() {
        return this.map;
    }

    /**
     * Does nothing if listeners already exist or the tree still has no map, so repeated calls
     * create at most one set of listeners.
     */
    public void initializeListeners() {
        if (this.layerListeners == null) {
            Map treeMap = this.tree.getMap();
            if (treeMap != null) {
                this.layerListeners = new DataFrameLayerListeners(this, treeMap);
            }
        }
    }

    public TreeToc getTreeToc() {
        return this.tree;
    }

    public LegendSet getLegendSet() {
        return this.legendSet;
    }

    public void addLegendNode(LegendNode node) {

        this.map.getLayerset().addLayer(node.getLayer());
        int currEnd = this.map.getLayerset().size() - 1;

        int buffer = reverseLayerIndex(this.legendSet.size());
        map.getLayerset().moveLayer(currEnd, buffer);

        this.legendSet.addNode(node);
    }

    /**
     * The group must be a top-level member of this frame's legend set, and nested groups are
     * rejected.
     */
    public void addLegendNode(GroupLegendNode groupNode, LegendNode node) throws LegendNodeNotFoundException {
        int index = this.legendSet.findNode(groupNode);
        if (index == -1) {
            throw new LegendNodeNotFoundException();
        } else if (node instanceof GroupLegendNode) {
            throw new IllegalArgumentException();
        }
        groupNode.addLegendNode(node);
    }

    public void insertLegendNode(LegendNode node, int index) {
        this.map.getLayerset().addLayer(node.getLayer());
        // Computed after addLayer because reverseLayerIndex reads the enlarged layer set size.
        // Example: 3 layers become 4, index 1 maps to 4 - 1 - 1 = 2, and the new layer moves from
        // 3 to 2.
        int bufferLoc = reverseLayerIndex(index);
        int currEnd = this.map.getLayerset().size() - 1;
        map.getLayerset().moveLayer(currEnd, bufferLoc);
        this.legendSet.insertNode(node, index);
    }

    public void insertLegendNode(GroupLegendNode groupNode, LegendNode node, int index) {
        // The type check comes before the group lookup here, so a group argument fails with
        // IllegalArgumentException even when groupNode is not in this frame.
        if (node instanceof GroupLegendNode) {
            throw new IllegalArgumentException();
        }
        int aIndex = this.legendSet.findNode(groupNode);
        if (aIndex == -1) {
            throw new LegendNodeNotFoundException();
        }
        groupNode.insertLegendNode(node, index);
    }

    /**
     * Index is in legend order; it is converted to a layer set position and the node is found
     * through that position's layer.
     */
    public LegendNode getLegendNode(int index) {

        int localIndex = reverseLayerIndex(index);
        Layer layer = map.getLayerset().layerAt(localIndex);
        return this.legendSet.getNode(layer);
    }

    public LegendNode getLegendNode(GroupLegendNode groupNode, int index) {
        int aIndex = this.legendSet.findNode(groupNode);
        if (aIndex == -1) {
            throw new LegendNodeNotFoundException();
        }
        return groupNode.getLegendNode(index);
    }

    public LegendNode getLegendNode(Layer layer) {
        return this.legendSet.getNode(layer);
    }

    public LegendNode findLegendNode(Layer layer) {
        return this.legendSet.getNode(layer);
    }

    /**
     * Equal indices return early without touching the layer set or the tree.
     */
    public void moveLegendNode(int indexa, int indexb) {
        if (indexa == indexb) {
            return;
        }

        int localIndex1 = reverseLayerIndex(indexa);
        int localIndex2 = reverseLayerIndex(indexb);

        Layer layer = map.getLayerset().layerAt(localIndex1);
        LegendNode legendNode = this.legendSet.getNode(layer);

        map.getLayerset().moveLayer(localIndex1, localIndex2);
        remove(legendNode);
        insert(legendNode, indexb);
    }

    public void moveLegendNode(GroupLegendNode groupNode, int nodeindexa, int nodeindexb) throws LegendNodeNotFoundException {
        int index = this.legendSet.findNode(groupNode);
        if (index == -1) {
            throw new LegendNodeNotFoundException();
        }
        groupNode.moveLegendNode(nodeindexa, nodeindexb);
    }

    public LegendNode removeLegendNode(int index) {
        int localIndex = reverseLayerIndex(index);
        Layer layer = map.getLayerset().layerAt(localIndex);
        LegendNode removed = this.legendSet.getNode(layer);
        map.getLayerset().removeLayer(layer);
        this.legendSet.removeNode(removed);
        return removed;
    }

    /**
     * Returns null, changing nothing, when the node is not a top-level member of the legend set;
     * nodes inside groups are not found here.
     */
    public LegendNode removeLegendNode(LegendNode node) {
        int index = this.legendSet.findNode(node);
        if (index == -1) {
            return null;
        }
        Layer aLayer = node.getLayer();
        map.getLayerset().removeLayer(aLayer);
        this.legendSet.removeNode(node);
        return node;
    }

    public LegendNode removeLegendNode(GroupLegendNode groupNode, int index) {
        int aIndex = this.legendSet.findNode(groupNode);
        if (aIndex == -1) {
            throw new LegendNodeNotFoundException();
        }
        return groupNode.removeLegendNode(index);
    }

    public LegendNode removeLegendNode(GroupLegendNode groupNode, LegendNode removed) {
        int index = this.legendSet.findNode(groupNode);
        if (index == -1) {
            throw new LegendNodeNotFoundException();
        }
        return groupNode.removeLegendNode(removed);
    }

    /**
     * Legend order runs opposite to layer set order. Example: with 4 layers, legend index 0 maps
     * to layer set position 3 and index 3 maps to 0.
     */
    private int reverseLayerIndex(int index) {
        return (map.getLayerset().size() - 1 - index);
    }

    /**
     * <p/>
     * Methods inherited from default implementation of TreeTocListener.
     * </p>
     */
    class LegendNodeMoveListener extends TreeTocAdapter {
        public void legendNodeMoved(TreeTocEvent e) {
            LegendNode node = (LegendNode) e.getNode();
        }
    }

    /**
     * <p/>
     * The rendering component of a dataframe node.
     * </p>
     */
    class NodeLabel extends JLabel {
        public void setBackground(Color color) {
            super.setBackground(color);
        }

        public void paint(Graphics g) {
            super.paint(g);
            String str = getText();
            if (str != null && str.length() > 0) {
                if (DataFrameNode.this.selected) {
                    setForeground(Color.white);
                    g.setColor(TreeToc.SELECT_COLOR);
                    Dimension d = getPreferredSize();
                    getSize();
                    g.fillRect(34, 0, d.width, d.height);
                    if (LegendNode.singleStep) {
                        setForeground(Color.black);
                        g.setColor(UIManager.getColor("Tree.textBackground"));
                    }
                } else {
                    setForeground(Color.black);
                    g.setColor(UIManager.getColor("Tree.textBackground"));
                }
            }
            super.paint(g);
        }
    }
}
