/*
 * Builds and runs the context-menu actions of a tree table of contents whose nodes are data frames
 * and legend nodes for feature, image and group layers. The constructor registers every action
 * under a TTP_ key. setToc and setMap must be called before any node is clicked. setClickedNode
 * records the clicked node and layer, then enables only the actions that fit that node and the
 * current selection. Each inner Action's actionPerformed calls one private helper, which edits the
 * map's layer set or a group layer, updates the tree model and redraws. Several steps change
 * course when the static flag LegendNode.singleStep is set.
 */
package com.esri.mo2.ui.toc;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.dpy.BaseFeatureLayer;
import com.esri.mo2.map.dpy.BaseGroupLayer;
import com.esri.mo2.map.dpy.DatasetLayer;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerAdapter;
import com.esri.mo2.map.dpy.LayerEvent;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.map.img.ImageLayer;
import com.esri.mo2.map.img.ImageServerLayer;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.ui.cmn.Actions;
import com.esri.mo2.ui.ren.LayerProperties;
import com.esri.mo2.ui.src.ContentChooser;
import com.esri.mo2.ui.tb.LayerToolBar;
import com.esri.mo2.ui.tbl.AttributeTable;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JDialog;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TreeTocPopupActions extends Actions {
    /**
     * Layer of the clicked node when it is a LegendNode, set by setClickedNode; null for data
     * frame nodes and after a layer removal.
     */
    protected Layer m_layer;

    /**
     * Selected layers as read from the toc by the last updateActionStates call; getLayersExtent
     * reads this array, not a fresh selection.
     */
    protected Layer[] m_layers;

    /**
     * Node the popup was opened on; each helper acts on it, and removeSelectedLayers clears it
     * after removing legend nodes.
     */
    protected DefaultMutableTreeNode m_node;

    /**
     * The clicked node cast to LegendNode, or null; the move helpers and LayerPropertiesListener
     * read it.
     */
    protected LegendNode m_lnode;

    /**
     * Dialog from the last showLayerProperties call; LayerPropertiesListener reads its cancel flag
     * and new name.
     */
    protected LayerProperties m_layerProperties;

    protected Map m_map;

    protected TreeToc m_toc;

    /**
     * Clone made by copyLayer and consumed by pasteLayer. While it is non-null, clicking a data
     * frame enables the paste action.
     */
    protected Layer m_pasteLayer;

    /**
     * Shared by all instances and fetched lazily by getContentChooser.
     */
    private static ContentChooser contentChooser;

    /**
     * Last layer taken from the content chooser by addDataFromChooser.
     */
    private Layer addedLayer;

    /**
     * Keys under which the constructor registers each action; getTocAction and setActionEnabled
     * look actions up by these strings.
     */
    public static final String TTP_ADDDATA = "ADD_DATA_ACTION";

    public static final String TTP_PASTELAYER = "PASTELAYER_ACTION";

    public static final String TTP_COPYLAYER = "COPYLAYER_ACTION";

    public static final String TTP_ZOOMTOLAYER = "ZOOMTOLAYER_ACTION";

    public static final String TTP_OPENTABLE = "OPEN_TABLE_ACTION";

    public static final String TTP_LAYERPROPERTY = "LAYER_PROPERTY_ACTION";

    public static final String TTP_REMOVE = "LAYER_REMOVE_ACTION";

    public static final String TTP_LAYERMOVEUP = "LAYER_MOVEUP_ACTION";

    public static final String TTP_LAYERMOVEDOWN = "LAYER_MOVEDOWN_ACTION";

    public static final String TTP_LAYERMOVETOP = "LAYER_MOVETOP_ACTION";

    public static final String TTP_LAYERMOVEBOTTOM = "LAYER_MOVEBOTTOM_ACTION";

    public static final String TTP_RENAME = "LAYER_RENAME_ACTION";

    public static final String TTP_GROUPLAYER = "LAYER_GROUP_ACTION";

    public static final String TTP_ACTIVATEDATAFRAME = "DATAFRAME_ACTIVATE";

    /**
     * Direction codes accepted by moveSelectedLayer.
     */
    public static final int MOVELAYER_UP = 1;

    public static final int MOVELAYER_DOWN = 2;

    public static final int MOVELAYER_TOP = 3;

    public static final int MOVELAYER_BOTTOM = 4;

    /**
     * Attached to the clicked layer's layer set only while the properties dialog is being shown.
     */
    private LayerPropertiesListener layerListener;

    private TocListener tocListener;

    /**
     * Created and added to m_map the first time layers are grouped; its null check keeps it from
     * being added twice.
     */
    private EmptyLayerListener emptyLayerListener;

    /**
     * Resource paths stored as each action's SMALL_ICON value.
     */
    public static final String PROPERTY_ICONSTRING = "cmn/properties.gif";

    public static final String DELETE_ICONSTRING = "cmn/delete.gif";

    public static final String TOCGROUP_ICONSTRING = "toc/group.gif";

    public static final String COPY_ICONSTRING = "cmn/copy.gif";

    public static final String ATTRIBUTES_ICONSTRING = "tb/attributes.gif";

    public static final String PASTE_ICONSTRING = "cmn/paste.gif";

    public static final String ADDDATA_ICONSTRING = "cmn/add_data.gif";

    public static final String ZOOMTOLAYER_ICONSTRING = "toc/zoomtolayer.gif";

    /**
     * Disposes this object.
     */
    public void dispose() {
        // Drops the map, toc, layer and listener references before the base class disposes the
        // registered actions.
        m_map = null;
        m_toc = null;
        m_layer = null;
        m_layers = null;
        addedLayer = null;
        m_pasteLayer = null;
        m_layerProperties = null;
        layerListener = null;
        tocListener = null;
        super.dispose();
    }

    TreeTocPopupActions() {
        super();
        // Read once here; when set, popupCount on Action is incremented after every action has
        // been registered.
        final boolean singleStep = LegendNode.singleStep;

        initLayerListener();

        // Construct the Actions available on the context menu.
        addAction(TTP_RENAME, new RenameLayerAction("Actions_Toc_RenameLayer"));

        // Actions built from a bundle key get their title from Resource.getBundleText inside their
        // constructor; some also get an icon path.
        Action layerPropertyAction = new LayerPropertyAction("Actions_Toc_LayerProperty");
        layerPropertyAction.putValue(Action.SMALL_ICON, PROPERTY_ICONSTRING);
        addAction(TTP_LAYERPROPERTY, layerPropertyAction);

        Action removeAction = new RemoveLayerAction("Actions_Toc_RemoveLayer");
        removeAction.putValue(Action.SMALL_ICON, DELETE_ICONSTRING);
        addAction(TTP_REMOVE, removeAction);

        Action groupAction = new GroupLayerAction("Actions_Toc_GroupLayer");
        groupAction.putValue(Action.SMALL_ICON, TOCGROUP_ICONSTRING);
        addAction(TTP_GROUPLAYER, groupAction);

        Action copyAction = new CopyLayerAction("Actions_Toc_CopyLayer");
        copyAction.putValue(Action.SMALL_ICON, COPY_ICONSTRING);
        addAction(TTP_COPYLAYER, copyAction);

        // The four move actions take already translated text, so the bundle lookup happens here
        // rather than in their constructors.
        addAction(TTP_LAYERMOVEDOWN, new MoveLayerDownAction(Resource.getBundleText("Actions_Toc_MoveLayerDown")));

        addAction(TTP_LAYERMOVEUP, new MoveLayerUpAction(Resource.getBundleText("Actions_Toc_MoveLayerUp")));

        addAction(TTP_LAYERMOVETOP, new MoveLayerTopAction(Resource.getBundleText("Actions_Toc_MoveLayerTop")));

        addAction(TTP_LAYERMOVEBOTTOM, new MoveLayerBottomAction(
                Resource.getBundleText("Actions_Toc_MoveLayerBottom")));

        Action attributeTableAction = new OpenAttributeTableAction("Actions_Toc_OpenAttributeTable");
        attributeTableAction.putValue(Action.SMALL_ICON, ATTRIBUTES_ICONSTRING);
        addAction(TTP_OPENTABLE, attributeTableAction);

        Action pasteAction = new PasteLayerAction("Actions_Toc_PasteLayer");
        pasteAction.putValue(Action.SMALL_ICON, PASTE_ICONSTRING);
        addAction(TTP_PASTELAYER, pasteAction);

        Action addDataAction = new AddDataAction("Actions_Toc_AddData");
        addDataAction.putValue(Action.SMALL_ICON, ADDDATA_ICONSTRING);
        addAction(TTP_ADDDATA, addDataAction);

        Action zoomAction = new ZoomToLayerAction("Actions_Toc_ZoomToLayer");
        zoomAction.putValue(Action.SMALL_ICON, ZOOMTOLAYER_ICONSTRING);
        addAction(TTP_ZOOMTOLAYER, zoomAction);

        addAction(TTP_ACTIVATEDATAFRAME, new ActivateDataFrameAction("Actions_Toc_ActivateDataFrame"));

        if (singleStep)
            Action.popupCount++;

    }

    /**
     * Built before the actions exist, so showLayerProperties always has a listener to attach.
     */
    private void initLayerListener() {
        layerListener = new LayerPropertiesListener();
    }

    /**
     * Returns a toc action for the specified key.
     * 
     * @param key
     *            The key for the Action.
     * 
     * @return Action The Action for the specified key.
     */
    public Action getTocAction(String key) {
        // Looks the key up in the base Actions registry; a key other than the TTP_ constants
        // returns whatever the base class returns for an unknown key.
        return getAction(key);
    }

    /**
     * Sets the node to be used by all of the TocPopupActions objects.
     * 
     * @param node
     *            The node the actions apply to.
     */
    public void setClickedNode(DefaultMutableTreeNode node) {

        // Clears the previous node's layer first, so a data frame click leaves m_layer and m_lnode
        // null.
        this.m_node = node;
        this.m_lnode = null;
        this.m_layer = null;

        // Runs before m_layer is set and uses m_toc, so setToc must already have been called or
        // this throws NullPointerException.
        updateActionStates(m_node);

        if (m_node instanceof LegendNode) {
            this.m_lnode = (LegendNode) m_node;
            this.m_layer = m_lnode.getLayer();
        }
    }

    /**
     * Only the first call adds a TocListener; later calls replace m_toc but keep the listener on
     * the first toc.
     */
    public void setToc(TreeToc toc) {
        m_toc = toc;
        if (tocListener == null) {
            tocListener = new TocListener();
            m_toc.addTocListener(tocListener);
        }
    }

    public void setMap(Map map) {
        m_map = map;
    }

    /**
     * Turns every action off, then turns on only those that fit the node type and selection. When
     * singleStep is clear, each branch returns and only one node type is handled. When it is set,
     * a node is checked against every later branch in turn.
     */
    private void updateActionStates(DefaultMutableTreeNode node) {
        final boolean singleStep = LegendNode.singleStep;
        setAllEnabled(false);
        setMoveActionsEnabled(false);

        // A null sibling means the node is first or last under its parent; the move branches below
        // use that to disable moves past the ends.
        DefaultMutableTreeNode nNode = node.getNextSibling();
        DefaultMutableTreeNode pNode = node.getPreviousSibling();

        // A selection of two or more layers counts as multi-select; a null or one-element array
        // does not.
        m_layers = m_toc.getSelectedLayers();
        boolean multiSelect = false;
        if ((m_layers != null) && (m_layers.length > 1)) {
            multiSelect = true;
        }

        //Handling click on DataFrameNode
        if (node instanceof DataFrameNode) {
            DataFrameNode dFNode = (DataFrameNode) node;
            setActionEnabled(TTP_ADDDATA, true);
            setActionEnabled(TTP_RENAME, true);

            // Removal is offered only when the parent holds more than one data frame. With two
            // frames, either one can be removed; with one, neither can.
            if (node.getParent().getChildCount() > 1) {
                setActionEnabled(TTP_REMOVE, true);
            }

            // Paste is offered only on a data frame node, and only after copyLayer has stored a
            // clone.
            if (m_pasteLayer != null) {
                setActionEnabled(TTP_PASTELAYER, true);
                setMoveActionsEnabled(false);
            }

            // Activation is offered only for a frame that is not already active.
            if (!dFNode.isActive()) {
                setActionEnabled(TTP_ACTIVATEDATAFRAME, true);
            }
            if (!singleStep)
                return;
        }

        if (node instanceof FeatureLegendNode) {

            // A legend directly under a GroupLegendNode cannot be renamed and cannot start a new
            // group.
            boolean grouppedLegend = false;
            if (node.getParent() instanceof GroupLegendNode) {
                grouppedLegend = true;
            }

            if (!multiSelect & !grouppedLegend) {
                setActionEnabled(TTP_RENAME, true);
            }
            setActionEnabled(TTP_REMOVE, true);

            // Grouping needs every selected layer to be a FeatureLayer. For example, a feature
            // layer plus an image layer leaves the group action off. With singleStep set, only the
            // first layer is checked.
            if (multiSelect) {
                boolean allFeaturelayers = true;
                int i = 0;
                Layer[] layers = m_toc.getSelectedLayers();
                while (i < layers.length) {
                    if (!(layers[i] instanceof FeatureLayer)) {
                        allFeaturelayers = false;
                    }
                    i++;
                    if (singleStep)
                        break;
                }
                if (!grouppedLegend)
                    setActionEnabled(TTP_GROUPLAYER, allFeaturelayers);
            }

            // All four moves start on, even for a multi-selection; the sibling checks then turn
            // off the ones that would move past either end.
            setActionEnabled(TTP_LAYERMOVEDOWN, true);
            setActionEnabled(TTP_LAYERMOVEUP, true);
            setActionEnabled(TTP_LAYERMOVEBOTTOM, true);
            setActionEnabled(TTP_LAYERMOVETOP, true);
            if (!multiSelect)
                setMoveActionsEnabled(true);

            if (nNode == null) {
                setActionEnabled(TTP_LAYERMOVEDOWN, false);
                setActionEnabled(TTP_LAYERMOVEBOTTOM, false);
            }

            if (pNode == null) {
                setActionEnabled(TTP_LAYERMOVEUP, false);
                setActionEnabled(TTP_LAYERMOVETOP, false);
            }

            // Zoom works on the whole selection, but the attribute table and layer properties act
            // only on the single clicked layer, so they need a single selection.
            setActionEnabled(TTP_ZOOMTOLAYER, true);
            if (!multiSelect)
                setActionEnabled(TTP_OPENTABLE, true);

            // Properties are offered when the parent is a data frame or another legend node, such
            // as a group.
            if (!multiSelect) {
                DefaultMutableTreeNode parentLNode = (DefaultMutableTreeNode) node.getParent();
                if (parentLNode instanceof DataFrameNode) {
                    setActionEnabled(TTP_LAYERPROPERTY, true);
                    if (!singleStep)
                        return;
                }
                if (parentLNode instanceof LegendNode) {
                    setActionEnabled(TTP_LAYERPROPERTY, true);
                }
            }
            if (!singleStep)
                return;
        }

        // For a group node only up and down are limited by the siblings, so move to top and move
        // to bottom stay on at the ends.
        if (node instanceof GroupLegendNode) {
            setActionEnabled(TTP_REMOVE, true);
            setActionEnabled(TTP_ZOOMTOLAYER, true);

            setActionEnabled(TTP_RENAME, true);

            // With a multi-selection, all move actions stay off for a group node.
            if (!multiSelect)
                setMoveActionsEnabled(true);

            if (nNode == null) {
                setActionEnabled(TTP_LAYERMOVEDOWN, false);
            }

            if (pNode == null) {
                setActionEnabled(TTP_LAYERMOVEUP, false);
            }

            // Properties are enabled for a group node, but showLayerProperties returns without a
            // dialog for any layer that is not a feature or image layer.
            setActionEnabled(TTP_LAYERPROPERTY, true);
            if (!singleStep)
                return;
        }

        // Same rules as a feature node, except that the attribute table and grouping are never
        // offered.
        if (node instanceof ImageLegendNode) {
            setActionEnabled(TTP_REMOVE, true);
            setActionEnabled(TTP_RENAME, true);
            setActionEnabled(TTP_LAYERMOVEDOWN, true);
            setActionEnabled(TTP_LAYERMOVEUP, true);
            setActionEnabled(TTP_LAYERMOVEBOTTOM, true);
            setActionEnabled(TTP_LAYERMOVETOP, true);
            if (!multiSelect)
                setMoveActionsEnabled(true);

            if (nNode == null) {
                setActionEnabled(TTP_LAYERMOVEDOWN, false);
                setActionEnabled(TTP_LAYERMOVEBOTTOM, false);
            }

            if (pNode == null) {
                setActionEnabled(TTP_LAYERMOVEUP, false);
                setActionEnabled(TTP_LAYERMOVETOP, false);
            }

            setActionEnabled(TTP_ZOOMTOLAYER, true);
            setActionEnabled(TTP_LAYERPROPERTY, true);
        }

    }

    /**
     * Sets the four move actions in one call; callers then turn single ends back off.
     */
    private void setMoveActionsEnabled(boolean enabled) {
        setActionEnabled(TTP_LAYERMOVEBOTTOM, enabled);
        setActionEnabled(TTP_LAYERMOVETOP, enabled);
        setActionEnabled(TTP_LAYERMOVEUP, enabled);
        setActionEnabled(TTP_LAYERMOVEDOWN, enabled);
    }

    private void showLayerProperties() {

        // Fails fast when setMap was never called, because the dialog is bound to m_map.
        if (m_map == null) {
            throw new NullPointerException("Map is null");
        }
        DatasetLayer dsLayer = null;
        // Only feature, image and image-server layers have a properties dialog; any other layer,
        // or a null m_layer, returns with no dialog.
        if ((m_layer instanceof FeatureLayer) || (m_layer instanceof ImageLayer)
                || (m_layer instanceof ImageServerLayer)) {
            dsLayer = (DatasetLayer) m_layer;
        } else
            return;

        // The listener is attached only for a layer in the active data frame, so renames in other
        // frames do not update the tree through it.
        DataFrameNode dFNode = findDataFrameNode((TreeNode) m_node);
        if (dFNode != null) {
            if (dFNode.isActive()) {
                m_layer.getLayerset().addLayerListener(layerListener);
            }
        }

        // The dialog is owned by the toc's window. The listener is removed after setVisible
        // returns, so it reacts only to changes made while the dialog is shown.
        m_layerProperties = new LayerProperties(this.m_toc.getOwner(), true);
        m_layerProperties.setMap(this.m_map);
        m_layerProperties.setLayer(dsLayer);
        m_layerProperties.setIndex(0);
        m_layerProperties.setModal(true);
        m_layerProperties.setVisible(true);
        if (dFNode != null && dFNode.isActive()) {
            m_layer.getLayerset().removeLayerListener(layerListener);
        }
    }

    /**
     * Handles a data frame node or a legend node. For a legend node, the data frame ancestor
     * decides whether the active selection or just the clicked layer is removed.
     */
    private void removeSelectedLayers() {
        final boolean singleStep = LegendNode.singleStep;

        //Removing DataFrame
        if (m_node instanceof DataFrameNode) {
            // The frame is removed from the toc, then the model is reloaded before listeners get
            // the REMOVE event, so they see the updated tree.
            m_toc.removeDataFrame((DataFrame) m_node);

            ((TreeTocModel) m_toc.getModel()).reload();
            DataFrameEvent event = new DataFrameEvent(m_toc, DataFrameEvent.REMOVE, m_node);
            m_toc.fireDataFrameEvent(event);
            m_toc.invalidateToc();
            if (!singleStep)
                return;
        }

        //Removing Layers
        if (m_node instanceof LegendNode) {

            // Requires the legend node to have a DataFrameNode ancestor; otherwise dFNode is null
            // and the next line throws.
            DataFrameNode dFNode = findDataFrameNode((TreeNode) m_node);
            Map map = (Map) dFNode.getMap();
            Layer lyr = ((LegendNode) m_node).getLayer();
            GroupLayer gl = lyr.getParent();

            // In an inactive frame only the clicked layer is removed. A top-level layer, whose
            // parent is the Layerset, uses the one-argument removeLayer; a layer in a group is
            // removed from that group.
            if (!dFNode.isActive()) {
                if (gl instanceof Layerset) {
                    map.removeLayer(lyr);
                    if (singleStep) {
                        map.removeLayer(gl, lyr);
                    }
                } else {
                    map.removeLayer(gl, lyr);
                }
            }

            // In the active frame, if the clicked layer is part of the toc selection, every
            // selected layer is removed; otherwise only the clicked layer is removed.
            if (dFNode.isActive() || singleStep) {
                Layer[] layers = m_toc.getSelectedLayers();
                Layer actualLayer = null;
                for (int i = 0; i < layers.length; i++) {
                    if (layers[i] == m_layer) {
                        actualLayer = layers[i];
                        break;
                    }
                }

                // Each selected layer is removed from its own parent, so one pass can take layers
                // from the layer set and from different groups.
                if (actualLayer != null) {
                    int i = 0;
                    while (i < layers.length) {
                        if (layers[i].getParent() instanceof Layerset) {
                            map.removeLayer(layers[i]);
                            if (singleStep) {
                                map.removeLayer(layers[i].getParent(), layers[i]);
                            }
                        } else {
                            map.removeLayer(layers[i].getParent(), layers[i]);
                        }
                        i++;
                        if (singleStep)
                            break;
                    }
                }

                // Runs when the clicked layer was not in the selection, for example after
                // right-clicking an unselected layer.
                if (actualLayer == null || singleStep) {
                    if (gl instanceof Layerset) {
                        map.removeLayer(m_layer);
                        if (singleStep) {
                            map.removeLayer(gl, m_layer);
                        }
                    } else {
                        map.removeLayer(gl, m_layer);
                    }
                }

                // The selection is re-read so later zooms do not use layers that were removed.
                m_layer = null;
                m_layers = m_toc.getSelectedLayers();
            }

            // Redraws the frame's own map, then clears the node fields so no later action reuses a
            // removed node.
            map.redraw();
            m_node = null;
            m_lnode = null;
        }
    }

    private DataFrameNode findDataFrameNode(TreeNode parentNode) {
        if (parentNode != null) {
            // Searches upward, starting at the node's parent, and returns the nearest
            // DataFrameNode ancestor. For a layer inside a group inside a frame, the first check
            // fails at the group and the recursive call returns the frame. A node with no such
            // ancestor yields null once the root's parent is reached.
            if (parentNode.getParent() instanceof DataFrameNode) {
                return (DataFrameNode) parentNode.getParent();
            }
            return findDataFrameNode(parentNode.getParent());
        } else
            return null;
    }

    private void moveSelectedLayer(int direction) {
        final boolean singleStep = LegendNode.singleStep;
        // Without singleStep, each case runs one helper. With it, the cases fall through, so UP
        // also runs the DOWN, TOP and BOTTOM helpers. TOP calls moveNodeToBottom, which puts the
        // node first in the tree and its layer last in the layer set; BOTTOM calls moveNodeToTop,
        // which does the reverse.
        switch (direction) {
        case MOVELAYER_UP:
            moveNodeUp(m_lnode);
            if (!singleStep)
                break;
        case MOVELAYER_DOWN:
            moveNodeDown(m_lnode);
            if (!singleStep)
                break;
        case MOVELAYER_TOP:
            moveNodeToBottom(m_lnode);
            if (!singleStep)
                break;
        case MOVELAYER_BOTTOM:
            moveNodeToTop(m_lnode);
        }

        // Requires m_lnode to be non-null. The event's root is the data frame for a top-level
        // layer, or the group's parent for a layer inside a group.
        TreeNode parent = m_lnode.getParent();
        TreeNode root;
        if (parent instanceof DataFrameNode) {
            root = parent;
            if (singleStep)
                root = parent.getParent();
        } else {
            // A layer inside a group: use the group's parent.
            root = parent.getParent();
        }

        // Fire a TocEvent.
        TreeTocEvent evt = new TreeTocEvent(TreeTocEvent.LEGENDNODE_MOVED, m_lnode, parent, root);
        // Listeners receive the moved node, its parent and that root after the tree model has been
        // reloaded.
        m_toc.fireTocEvent(evt);
    }

    /**
     * This private method moves the position of the layer represented by the objects node in the parent where they may
     * be found.
     * 
     * @param node
     *            The nodes used to decide which to move.
     */
    private void moveNodeUp(LegendNode node) {
        // The tree and the layer set are mirrored: the node's tree index goes down by one while
        // its layer index goes up by one. For example, a layer at set index 1 and tree index 1
        // ends at set index 2 and tree index 0.
        TreeTocModel model = (TreeTocModel) m_toc.getModel();
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
        int index = model.getIndexOfChild(parent, node);
        // indexOf returns a negative value for a layer not in the frame's set; the range check
        // skips the layer move in that case but the tree node still moves.
        if (parent instanceof DataFrameNode) {
            Map map = (Map) ((DataFrameNode) parent).getMap();
            int nIndex = map.getLayerset().indexOf(node.getLayer());
            if (nIndex < map.getLayerset().size() && nIndex >= 0) {
                map.getLayerset().moveLayer(nIndex, nIndex + 1);
                m_map.redraw();
            }
            if (!LegendNode.singleStep) {
                // DefaultMutableTreeNode.insert detaches the node from its parent before
                // inserting, so inserting at index - 1 swaps it with its previous sibling. The
                // node must not be the first child, because index - 1 would be -1;
                // updateActionStates disables up for a first feature or image node.
                model.insertNodeInto(node, parent, index - 1);

                // Reload the tree model to redraw the ToC.
                model.reload();
                return;
            }
        }
        // Inside a group, the layer takes the group index of the layer shown just above it in the
        // tree, which requires a previous sibling that is a LegendNode.
        if (parent instanceof GroupLegendNode) {
            GroupLayer gl = (GroupLayer) ((GroupLegendNode) parent).getLayer();
            Layer l = ((LegendNode) node.getPreviousSibling()).getLayer();
            int oldIndex = gl.indexOf(node.getLayer());
            int newIndex = gl.indexOf(l);
            gl.moveLayer(oldIndex, newIndex);
            m_map.redraw();
        }
        // Reached for group parents, and for data frame parents when singleStep is set; reload
        // redraws the whole tree.
        model.insertNodeInto(node, parent, index - 1);
        // Reload the tree model to redraw the ToC.
        model.reload();
    }

    /**
     * This private method moves the position of the layer represented by the objects node in the parent where they may
     * be found.
     * 
     * @param node
     *            The nodes used to decide which to move.
     */
    private void moveNodeDown(LegendNode node) {
        // Moving a node down is done by moving its next sibling up, which gives the same swap in
        // both the tree and the layer set.
        DefaultTreeModel model = (DefaultTreeModel) m_toc.getModel();
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
        int index = model.getIndexOfChild(parent, node);
        // The index is always below the child count for a child of this parent. For the last
        // child, getChildAfter returns null and moveNodeUp then fails, so this relies on down
        // being disabled when there is no next sibling.
        if (index < parent.getChildCount()) {
            LegendNode tempNode = (LegendNode) parent.getChildAfter(node);
            moveNodeUp(tempNode);
        }
    }

    /**
     * This private method moves the position of the layer represented by the objects node in the parent where they may
     * be found.
     * 
     * @param node
     *            The nodes used to decide which to move.
     */
    private void moveNodeToBottom(LegendNode node) {
        // A null node, such as when a data frame was clicked, is ignored.
        if (node == null)
            return;

        TreeTocModel model = (TreeTocModel) m_toc.getModel();
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
        // For a top-level layer, the layer goes to the last index of the layer set and the node
        // goes to tree index 0. For example, with four layers, a layer at set index 1 moves to
        // index 3.
        if (parent instanceof DataFrameNode) {
            Map map = (Map) ((DataFrameNode) parent).getMap();
            int index = map.getLayerset().indexOf(node.getLayer());
            if (index < map.getLayerset().size() && index >= 0) {
                // The target index comes from map.getLayerCount(), while the index and move use
                // map.getLayerset().
                map.getLayerset().moveLayer(index, map.getLayerCount() - 1);
                m_map.redraw();
            }
            if (!LegendNode.singleStep) {
                model.insertNodeInto(node, parent, 0);
                // Reload the tree model to redraw the ToC.
                model.reload();
                return;
            }
        }
        // Inside a group, the layer goes to the group's last index and its node becomes the
        // group's first tree child.
        if (parent instanceof GroupLegendNode) {
            GroupLayer gl = (GroupLayer) ((GroupLegendNode) parent).getLayer();
            Layer l = node.getLayer();
            int index = gl.indexOf(l);
            gl.moveLayer(index, gl.size() - 1);
            m_map.redraw();
        }
        model.insertNodeInto(node, parent, 0);
        // Reload the tree model to redraw the ToC.
        model.reload();
    }

    /**
     * This private method moves the position of the layer represented by the objects node in the parent where they may
     * be found.
     * 
     * @param node
     *            The nodes used to decide which to move.
     */
    private void moveNodeToTop(LegendNode node) {
        if (node == null)
            return;

        //        The actual TocModel.
        TreeTocModel model = (TreeTocModel) m_toc.getModel();
        //        The parent of the node.
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
        //        The number of child nodes.
        int childCount = parent.getChildCount();
        // The reverse of moveNodeToBottom: the layer goes to index 0 and the node to the last tree
        // slot.
        if (parent instanceof GroupLegendNode) {
            GroupLayer gl = (GroupLayer) ((GroupLegendNode) parent).getLayer();
            Layer l = node.getLayer();
            int index = gl.indexOf(l);
            gl.moveLayer(index, 0);
            m_map.redraw();
            if (!LegendNode.singleStep) {
                // childCount was read before insert detached the node, so childCount - 1 is the
                // last slot once the node is gone. For example, with four children the node is
                // removed, leaving three, and is reinserted at index 3, the end.
                model.insertNodeInto(node, parent, childCount - 1);
                // Reload the tree model to redraw the ToC.
                model.reload();
                return;
            }
        }
        // For a top-level layer, the layer is moved to index 0 of the frame's layer set unless
        // indexOf returned -1.
        if (parent instanceof DataFrameNode) {
            Map map = (Map) ((DataFrameNode) parent).getMap();
            int index = map.getLayerset().indexOf(node.getLayer());
            if (index < map.getLayerset().size() && index >= 0) {
                map.getLayerset().moveLayer(index, 0);
                m_map.redraw();
            }
        }
        // A node whose parent is neither a group nor a frame is still moved to the last tree slot,
        // with no layer change.
        model.insertNodeInto(node, parent, childCount - 1);
        // Reload the tree model to redraw the ToC.
        model.reload();
    }

    private void pasteLayer() {
        // Only feature-layer clones are pasted. They always go into m_map, whichever data frame
        // was clicked.
        if ((m_pasteLayer != null) && (m_pasteLayer instanceof FeatureLayer)) {
            Layer[] bringLayers = new Layer[1];
            bringLayers[0] = m_pasteLayer;
            this.m_map.initializeCoordinateSystem(m_pasteLayer);
            this.m_map.addLayers(bringLayers);
            // Clearing the clone means each copy can be pasted once; the paste action stays
            // disabled until the next copy.
            m_pasteLayer = null;
        }
    }

    /**
     * The union of the selected layers' extents is passed to grow with 1.05 before it becomes the
     * map extent. With no selection the extent is unchanged, but the map is still redrawn.
     */
    private void zoomToLayer() {
        Envelope extent = getLayersExtent();
        if (extent != null) {
            extent.grow(1.05);
            m_map.setExtent(extent);
        }
        m_map.redraw();
    }

    /**
     * Returns the union of the extents of the selected layers, or null if no layer is selected.
     */
    private Envelope getLayersExtent() {
        final boolean singleStep = LegendNode.singleStep;

        // Uses m_layers from the last updateActionStates call.
        if (m_layers == null || m_layers.length < 1) {
            return null;
        }

        Envelope currentExtent = null;
        Envelope newExtent = null;

        int i = 0;
        // The first layer's envelope becomes the result object and each later extent is merged
        // into it. For example, rectangles at (0,0) size 10x10 and at (5,5) size 20x20 give (0,0)
        // size 25x25. With singleStep set, only the first layer is used.
        while (i < m_layers.length) {
            Layer mapLayer = m_layers[i];
            if (currentExtent == null) {
                newExtent = mapLayer.getExtent();
                currentExtent = newExtent;
                if (singleStep) {
                    Rectangle2D.union(currentExtent, mapLayer.getExtent(), newExtent);
                    currentExtent = newExtent;
                }
            } else {
                // Rectangle2D.union writes the union of its first two arguments into the third, so
                // newExtent and currentExtent stay the same object.
                Rectangle2D.union(currentExtent, mapLayer.getExtent(), newExtent);
                currentExtent = newExtent;
            }
            i++;
            if (singleStep)
                break;
        }
        return newExtent;
    }

    /**
     * Shows the attribute table of the clicked layer in a modal dialog.
     */
    private void openAttributeTable() {
        // A non-FeatureLayer leaves fl null and the table construction below throws, so this
        // relies on the table action being enabled only for single feature legend nodes.
        if (m_layer == null)
            return;
        FeatureLayer fl = null;
        if (m_layer instanceof FeatureLayer) {
            fl = (FeatureLayer) m_layer;
        }

        JDialog dlog = new JDialog();
        StringBuffer sb = new StringBuffer(Resource.getBundleText("Actions_Toc_AttributesOf"));
        sb.append(" ");
        sb.append(m_layer.getName());
        String attributesString = sb.toString();
        dlog.setTitle(attributesString);

        // The table is built from the layer's feature class; updateSelected is passed the layer
        // itself.
        AttributeTable tv = new AttributeTable(fl.getFeatureClass());
        tv.updateSelected(fl);
        dlog.setSize(500, 380);
        dlog.getContentPane().setLayout(new BorderLayout());
        dlog.getContentPane().add(tv, BorderLayout.CENTER);
        // A modal JDialog blocks in setVisible until the user closes it, so dispose runs only
        // after the table is dismissed.
        dlog.setModal(true);
        dlog.setVisible(true);
        dlog.dispose();

    }

    /**
     * Run by the add-data action; despite its name, it only opens the content chooser and does not
     * change the active frame.
     */
    private void activateDataFrame() {
        addDataFromChooser();
    }

    /**
     * The chooser is taken once from LayerToolBar and then shared by every instance through the
     * static field.
     */
    static ContentChooser getContentChooser() {
        if (contentChooser == null)
            contentChooser = LayerToolBar.getContentChooser();
        return contentChooser;
    }

    /**
     * Adds each chosen Layer to the clicked data frame: the active frame's layers go into m_map,
     * and an inactive frame's layers go into that frame's own map. Nothing is added unless a
     * DataFrameNode was clicked.
     */
    void addDataFromChooser() {
        // Brings up the dialog box which will display available
        // data sources.
        final boolean singleStep = LegendNode.singleStep;
        boolean addedToActive = false;
        boolean addedToInactive = false;
        Map groupMap = null;

        // Only a return of 0 from showDialog goes on to read the chosen contents. The static field
        // is used directly after this because getContentChooser has just filled it.
        if (getContentChooser().showDialog(m_map) == 0) {
            Content[] contents = contentChooser.getContents();
            int i = 0;
            while (i < contents.length) {
                Content content = contents[i];
                String name = Layer.class.getName();
                // Contents that cannot supply a Layer are skipped without notice.
                if (content.isContentTypeAvailable(name)) {
                    try {
                        addedLayer = (Layer) content.getData(name);
                        Layer[] layerArgs = new Layer[1];
                        layerArgs[0] = addedLayer;

                        // With singleStep set, an active frame's layer is added both to m_map and
                        // to the frame's own map.
                        if (m_node instanceof DataFrameNode) {
                            DataFrameNode dfNode = (DataFrameNode) m_node;
                            if (dfNode.isActive()) {
                                m_map.initializeCoordinateSystem(addedLayer);
                                m_map.addLayers(layerArgs);
                                addedToActive = true;
                            }
                            if (!dfNode.isActive() || singleStep) {
                                groupMap = (Map) dfNode.getMap();
                                groupMap.initializeCoordinateSystem(addedLayer);
                                groupMap.addLayers(layerArgs);
                                addedToInactive = true;
                            }
                        }
                    } catch (Exception e) {
                        // A failure on one content is printed and the loop moves on to the next,
                        // so the other layers can still be added.
                        e.printStackTrace();
                    }
                }
                i++;
                if (singleStep)
                    break;
            }
            // Each map is redrawn once after the loop, not after every layer.
            if (addedToActive) {
                m_map.redraw();
            }
            if (addedToInactive) {
                groupMap.redraw();
            }
        }
    }

    /**
     * Starts in-place editing of the clicked node's label in the toc tree; no layer name changes
     * here.
     */
    private void startRenameAtPath() {
        if (m_node == null)
            return;
        m_toc.startEditingAtPath(new TreePath(m_node.getPath()));
    }

    /**
     * Only BaseFeatureLayer instances are cloned; for any other layer the previous clone, if any,
     * is kept.
     */
    public void copyLayer() {
        // create a clone of the layer and save it in m_pasteLayer
        if (m_layer == null)
            return;

        if (m_layer instanceof BaseFeatureLayer) {
            // The clone keeps the source layer's visibility. It is added to no map until
            // pasteLayer runs.
            m_pasteLayer = (FeatureLayer) ((BaseFeatureLayer) m_layer).clone();
            m_pasteLayer.setVisible(m_layer.isVisible());
        }
    }

    /**
     * Reacts to layer-set changes fired while the properties dialog is open, copying the dialog's
     * new layer name onto the clicked node.
     */
    class LayerPropertiesListener extends LayerAdapter {
        public void change(LayerEvent evt) {
            // Catch the response, Return if the changes were cancelled.
            if (m_layerProperties.isCancelled || m_lnode == null) {
                return;
            }
            // The node text is updated first, then the toc and the model are refreshed for that
            // node so the new name is painted.
            m_lnode.setNodeText(m_layerProperties.getNewLayerName());
            m_toc.refresh(m_lnode);
            ((DefaultTreeModel) m_toc.getModel()).reload(m_lnode);
            m_toc.invalidateToc();
        }
    }

    /**
     * Groups the selected layers.
     */
    private void groupSelectedLayers() {
        // Create the new GroupLayer and add it to the Map.
        final boolean singleStep = LegendNode.singleStep;

        // Moves the current toc selection into a new group layer and adds that group to m_map.
        // Only layers removed from m_map's own layer set leave the map; each selected layer is
        // added to the group either way.
        String groupString = Resource.getBundleText("New_Group_Layer");
        //        The array of layers to be grouped.
        Layer[] gLayers = m_toc.getSelectedLayers();

        // The group and each moved layer get an empty id.
        BaseGroupLayer gl = new BaseGroupLayer();
        gl.setId("");
        // The group is made visible if at least one member was visible. For example, a selection
        // of a hidden layer A and a visible layer B gives a visible group.
        boolean newVisibility = false;
        //        Move the selected layers into the group, last one first.
        int i = gLayers.length - 1;
        // The loop runs from last to first, so for a selection [A, B], B is added to the group
        // before A. With singleStep set, only the last layer is moved.
        while (i >= 0) {
            Layer currentLayer = gLayers[i];
            if (currentLayer.isVisible()) {
                newVisibility = true;
            }
            currentLayer.setId("");
            gl.addLayer(currentLayer);
            m_map.getLayerset().removeLayer(currentLayer);
            i--;
            if (singleStep)
                break;
        }
        i = 0;

        // Each member's parent is pointed at the new group; removeSelectedLayers and the move
        // helpers rely on getParent.
        while (i < gl.getSize()) {
            Layer tempLayer = gl.layerAt(i);
            tempLayer.setParent(gl);
            i++;
            if (singleStep)
                break;
        }

        // The group is named from the New_Group_Layer bundle text before it is added.
        gl.setName(groupString);
        gl.setVisible(newVisibility);
        Layer[] layerArgs = new Layer[1];
        layerArgs[0] = gl;
        m_map.addLayers(layerArgs);

        m_map.redraw();
        // The listener, whose remove handler does nothing, is added only once.
        if (emptyLayerListener == null) {
            // Added to m_map the first time only, because the null check keeps it as a single
            // registration.
            emptyLayerListener = new EmptyLayerListener();
            m_map.addLayerListener(emptyLayerListener);
        }
    }

    /**
     * Keeps the enabled states current when the toc reports a click on a legend node; clicks on
     * other node types are ignored here.
     */
    class TocListener extends TreeTocAdapter {
        public void click(TreeTocEvent e) {
            // When the node is clicked...
            TreeNode node = e.getNode();
            // This only updates the action states; m_node and m_layer change only through
            // setClickedNode.
            if (node instanceof LegendNode) {
                LegendNode lnode = (LegendNode) node;
                updateActionStates((DefaultMutableTreeNode) lnode);
            }
        }
    }

    private void activateDataFrameAction() {
        // Both checks throw IllegalArgumentException, so the action works only after a data frame
        // node was clicked, which updateActionStates also requires before enabling it.
        if (m_node == null)
            throw new IllegalArgumentException();
        if (!(m_node instanceof DataFrameNode))
            throw new IllegalArgumentException();

        m_toc.setActiveDataFrame((DataFrameNode) m_node);
    }

    private class RenameLayerAction extends Action {
        public RenameLayerAction(String key) {
            super(Resource.getBundleText(key));
        }

        public RenameLayerAction(String title, String icon) {
            super(title, icon);
        }

        /**
         * Each action's actionPerformed runs its helper first and then the base Action handling.
         */
        public void actionPerformed(ActionEvent ae) {
            startRenameAtPath();
            super.actionPerformed(ae);
        }
    }

    /**
     * Opens the properties dialog for the clicked layer.
     */
    private class LayerPropertyAction extends Action {
        public LayerPropertyAction(String title, String icon) {
            super(title, icon);
        }

        public LayerPropertyAction(String key) {
            super(Resource.getBundleText(key));
        }

        public void actionPerformed(ActionEvent ae) {
            showLayerProperties();
            super.actionPerformed(ae);
        }
    }

    /**
     * Removes the clicked data frame or the selected layers.
     */
    private class RemoveLayerAction extends Action {
        public RemoveLayerAction(String title, String icon) {
            super(title, icon);
        }

        public RemoveLayerAction(String key) {
            super(Resource.getBundleText(key));
        }

        public void actionPerformed(ActionEvent ae) {
            removeSelectedLayers();
            super.actionPerformed(ae);
        }
    }

    /**
     * The four move actions differ only in the direction code they pass to moveSelectedLayer.
     */
    private class MoveLayerUpAction extends Action {
        public MoveLayerUpAction(String title) {
            super(title);
        }

        public void actionPerformed(ActionEvent ae) {
            moveSelectedLayer(MOVELAYER_UP);
            super.actionPerformed(ae);
        }
    }

    private class MoveLayerDownAction extends Action {
        public MoveLayerDownAction(String title) {
            super(title);
        }

        public void actionPerformed(ActionEvent ae) {
            moveSelectedLayer(MOVELAYER_DOWN);
            super.actionPerformed(ae);
        }
    }

    private class MoveLayerBottomAction extends Action {
        public MoveLayerBottomAction(String title) {
            super(title);
        }

        public void actionPerformed(ActionEvent ae) {
            moveSelectedLayer(MOVELAYER_BOTTOM);
            super.actionPerformed(ae);
        }
    }

    private class MoveLayerTopAction extends Action {
        public MoveLayerTopAction(String title) {
            super(title);
        }

        public void actionPerformed(ActionEvent ae) {
            moveSelectedLayer(MOVELAYER_TOP);
            super.actionPerformed(ae);
        }
    }

    /**
     * Stores a clone of the clicked feature layer for a later paste.
     */
    private class CopyLayerAction extends Action {
        public CopyLayerAction(String title, String icon) {
            super(title, icon);
        }

        public CopyLayerAction(String key) {
            super(Resource.getBundleText(key));
        }

        public void actionPerformed(ActionEvent ae) {
            copyLayer();
            super.actionPerformed(ae);
        }
    }

    /**
     * Adds the stored clone to m_map.
     */
    private class PasteLayerAction extends Action {
        public PasteLayerAction(String title, String icon) {
            super(title, icon);
        }

        public PasteLayerAction(String key) {
            super(Resource.getBundleText(key));
        }

        public void actionPerformed(ActionEvent ae) {
            pasteLayer();
            super.actionPerformed(ae);
        }
    }

    /**
     * Zooms m_map to the selected layers' combined extent.
     */
    private class ZoomToLayerAction extends Action {
        public ZoomToLayerAction(String title, String icon) {
            super(title, icon);
        }

        public ZoomToLayerAction(String key) {
            super(Resource.getBundleText(key));
        }

        public void actionPerformed(ActionEvent ae) {
            zoomToLayer();
            super.actionPerformed(ae);
        }
    }

    /**
     * Shows the clicked feature layer's attributes in a modal dialog.
     */
    private class OpenAttributeTableAction extends Action {
        public OpenAttributeTableAction(String title, String icon) {
            super(title, icon);
        }

        public OpenAttributeTableAction(String key) {
            super(Resource.getBundleText(key));
        }

        public void actionPerformed(ActionEvent ae) {
            openAttributeTable();
            super.actionPerformed(ae);
        }
    }

    /**
     * Opens the content chooser and adds its layers to the clicked data frame.
     */
    private class AddDataAction extends Action {
        public AddDataAction(String title, String icon) {
            super(title, icon);
        }

        public AddDataAction(String key) {
            super(Resource.getBundleText(key));
        }

        public void actionPerformed(ActionEvent ae) {
            activateDataFrame();
            super.actionPerformed(ae);
        }
    }

    /**
     * Makes the clicked data frame the toc's active frame.
     */
    private class ActivateDataFrameAction extends Action {
        public ActivateDataFrameAction(String key) {
            super(Resource.getBundleText(key));
        }

        public ActivateDataFrameAction(String title, String icon) {
            super(title, icon);
        }

        public void actionPerformed(ActionEvent ae) {
            activateDataFrameAction();
            super.actionPerformed(ae);
        }
    }

    /**
     * Groups the current selection into a new group layer.
     */
    private class GroupLayerAction extends Action {
        public GroupLayerAction(String key) {
            super(Resource.getBundleText(key));
        }

        public GroupLayerAction(String title, String icon) {
            super(title, icon);
        }

        public void actionPerformed(ActionEvent ae) {
            groupSelectedLayers();
            super.actionPerformed(ae);
        }

    }

    /**
     * Listener whose remove handler does nothing; one is added the first time layers are grouped.
     */
    private class EmptyLayerListener extends LayerAdapter {
        /**
         * Layer removals on m_map reach this handler and do nothing.
         */
        public void remove(LayerEvent le) {
        }
    }
}
