/*
 * Implements a Swing tree that acts as a map's table of contents. The hidden root holds data-frame
 * nodes, and each data frame holds legend nodes for layers; only the active frame's layers are
 * loaded into the attached map. setMap attaches a layer listener and a display listener to the
 * map. Layer additions, moves and removals then rebuild the active frame's legend nodes, and scale
 * changes hide, disable or keep out-of-scale legends according to legendOutOfScaleBehaviour. Mouse
 * clicks are decoded by where they fall within a row and reported as TreeTocEvents, while frame
 * insertion and activation go to DataFrameListeners. Switching frames moves the map's layers back
 * into the old frame and loads the new frame's layers, with the layer listener muted meanwhile.
 */
package com.esri.mo2.ui.toc;

import com.esri.mo2.map.dpy.DisplayAdapter;
import com.esri.mo2.map.dpy.DisplayEvent;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerAdapter;
import com.esri.mo2.map.dpy.LayerEvent;
import com.esri.mo2.map.dpy.LayerVisitor;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.map.img.ImageLayer;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.ren.Util;
import com.esri.mo2.util.Resource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Most methods assume setMap has already been called: setActiveDataFrame, addDataFrame, refresh
 * and the listener classes dereference m_map and layerListener without a null check. Throughout
 * the class, LegendNode.singleStep changes flow when it is set: many loops stop after their first
 * element, and several branches switch.
 */
public class TreeToc
    extends
        TreeTocDragDropImpls
{

    /**
     * When true, many methods print trace lines to standard output; nothing in this class sets it.
     */
    private boolean debug2 = false;



    private TreeTocCellRenderer cellRenderer;

    private TreeTocCellEditor cellEditor;

    /**
     * Created lazily by setMap and reused across maps. Its disposed flag mutes add and remove
     * events while setActiveDataFrame swaps layers in and out of the map.
     */
    private LayerChangeListener layerListener;

    /**
     * Stays null until setTocPopupMenu is called; while it is null, showPopupIfTriggered shows
     * nothing.
     */
    private TreeTocPopup popupMenu;
    private DisplayScaleListener displayListener;
    /**
     * Holds one of the three OUT_OF_SCALE constants, validated by setLegendOutOfScaleBehaviour; it
     * defaults to hiding out-of-scale legends.
     */
    private int legendOutOfScaleBehaviour = OUT_OF_SCALE_LEGEND_HIDE;
    private boolean popupMenuEnabled = true;
    /**
     * Registration order is dispatch order in fireDataFrameEvent; the synchronized add and remove
     * keep entries unique.
     */
    private Vector dataFrameListeners = new Vector();
    /**
     * The values 0 to 2 form the contiguous range that setLegendOutOfScaleBehaviour accepts. HIDE
     * leaves out-of-scale legend nodes out of the tree, DISABLE keeps them but disabled, and
     * DO_NOTHING keeps every node as it is.
     */
    public static final int OUT_OF_SCALE_LEGEND_HIDE = 0;
    public static final int OUT_OF_SCALE_LEGEND_DISABLE = 1;
    public static final int OUT_OF_SCALE_LEGEND_DO_NOTHING = 2;
    private boolean showLayerSubTitle = false; 
    /**
     * Resource paths that the static initializer passes to Resource.getIcon for the expand and
     * collapse handles.
     */
    final static String COLLAPSED_ICON_PATH = "toc/collapsed.gif";
    final static String EXPANDED_ICON_PATH = "toc/expanded.gif";
    /**
     * Created on first use by isRefreshNeeded and then reused, so its flag must be reset with
     * initLayerVisitor before every traversal.
     */
    private LayerRefreshVisitor refreshVisitor;

    private Frame owner;


    /**
     * Runs once, when the class loads. Setting the leaf, open and closed icons to null removes
     * node icons, and the handle icons are replaced by the bundled gifs. UIManager defaults are
     * shared, so other JTrees created later in the application read the same values.
     */
    static
    {
       UIManager.put("Tree.leafIcon" ,null);
        UIManager.put("Tree.openIcon" ,null);
        UIManager.put("Tree.closedIcon" ,null);

        UIManager.put("Tree.expandedIcon", new ImageIcon(com.esri.mo2.util.Resource.getIcon(EXPANDED_ICON_PATH)));
        UIManager.put("Tree.collapsedIcon",new ImageIcon(com.esri.mo2.util.Resource.getIcon(COLLAPSED_ICON_PATH)));

    }

    public void setOwner(java.awt.Frame f) {
        owner = f;
    }

    public java.awt.Frame getOwner() {
        return owner;
    }

    /**
     * Drops the data-frame listeners and the owner before the superclass teardown. After this the
     * listener vector is null, so the tree must not be used again.
     */
    public void dispose() {
        dataFrameListeners.clear();
        dataFrameListeners = null;
        owner = null;
        super.dispose();
    }

    /**
     * Builds the model around the inherited root with one initial data frame, named from the
     * resource bundle, which is active, unselected and drawn in the highlight font. No map is
     * attached here, so layerListener stays null until setMap.
     */
    public TreeToc() {
        super();

        m_treeModel = new TreeTocModel(m_rootNode);
        m_dataFrame = new DataFrameNode(this,
                                        Resource.getBundleText("First_Data_Frame"));
        m_rootNode.add(m_dataFrame);
        m_dataFrame.setSelected(false);
        m_dataFrame.setActive(true);
        m_dataFrame.setFont(DEFAULT__HIGHLIGHT_DATAFRAME_FONT);

        // The root only groups the data frames, so it is never shown; the override of
        // setRootVisible below keeps it hidden whatever later callers ask.
        setRootVisible(false);

        //Set up tree area
        cellRenderer = new TreeTocCellRenderer();
        setCellRenderer(cellRenderer);

        setModel(m_treeModel);
        addMouseListener(new NodeClickListener());

        //Edit layer names
        setEditable(true);
        // Editing lets users rename legend nodes; when an edit ends, CellEditingHandler swaps in a
        // replacement node.
        cellEditor = new TreeTocCellEditor(this);
        setCellEditor(cellEditor);

        CellEditingHandler cellEditHandler = new CellEditingHandler();
        cellEditor.addCellEditorListener(cellEditHandler);

        // Created now, but attached to a map only in setMap.
        displayListener = new DisplayScaleListener();

        addTreeExpansionListener(new TreeExpansionHandler());

    }

    /**
     * A listener that is already registered, by equals, is ignored, so each listener receives each
     * event at most once.
     */
    public synchronized void addDataFrameListener(DataFrameListener l) {
        if (!dataFrameListeners.contains(l)) {
            dataFrameListeners.add(l);
        }
    }

    /**
     * Any requested height is ignored. A non-positive row height makes JTree ask the renderer for
     * each row's height, so data-frame, legend and symbol rows can differ in height.
     */
    public void setRowHeight(int rowHeight) {
        super.setRowHeight( -1);
    }

    /**
     * The argument is ignored and the root stays hidden.
     */
    public void setRootVisible(boolean rootVisible) {
        super.setRootVisible(false);
    }

    public synchronized void removeDataFrameListener(DataFrameListener l) {
        if (dataFrameListeners.contains(l)) {
            dataFrameListeners.remove(l);
        }
    }

    /**
     * Dispatches by event id to the matching listener method, in registration order. Only INSERT,
     * REMOVE and ACTIVATE reach listeners; any other id, including the DEACTIVATE that
     * setActiveDataFrame sends, reaches none. With LegendNode.singleStep set, only the first
     * listener is called.
     */
    protected void fireDataFrameEvent(DataFrameEvent dfe) {
        int id = dfe.getId();

        if (id == DataFrameEvent.INSERT) {
            for (int i = 0; i < dataFrameListeners.size(); i++) {
                ( (DataFrameListener) dataFrameListeners.get(i)).inserted(dfe);
                if (LegendNode.singleStep)
                    break;
            }
        }

        else if (id == DataFrameEvent.REMOVE) {
            for (int i = 0; i < dataFrameListeners.size(); i++) {
                ( (DataFrameListener) dataFrameListeners.get(i)).removed(dfe);
                if (LegendNode.singleStep)
                    break;
            }
        }

        else if (id == DataFrameEvent.ACTIVATE) {
            for (int i = 0; i < dataFrameListeners.size(); i++) {
                ( (DataFrameListener) dataFrameListeners.get(i)).activated(
                    dfe);
                if (LegendNode.singleStep)
                    break;
            }
        }

    }

    /**
     * A null font is ignored. The tree itself always gets a bold face: a plain or italic font is
     * rebuilt as BOLD at the same name and size, so Dialog PLAIN 12 becomes Dialog BOLD 12. The
     * caller's font, unchanged, is stored as the shared Tree.font default.
     */
    public void setFont(Font f) {
        if (f == null)
            return;

        if (f.isBold()) {
            super.setFont(f);
        }

        else {
            super.setFont(new Font(f.getName(), Font.BOLD, f.getSize()));
            if (LegendNode.singleStep) super.setFont(f);
        }
        UIManager.put("Tree.font", f);

    }

    /**
     * Stored only under a UIManager key, not on this tree, so it affects whatever reads
     * Tree.leafNodeFont.
     */
    public void setSymbolLeafNodeFont(Font f) {
        UIManager.put("Tree.leafNodeFont", f);
    }

    /**
     * After the normal tree paint, walks every node breadth-first and extends the selection colour
     * across the row of each selected legend or data-frame node. Legend nodes use offset -15. A
     * selected data frame with children uses offset 2 and skips the next call; one without
     * children uses 13.
     */
    public void paintComponent(Graphics g) {



        super.paintComponent(g);

        Enumeration enumeration = null;
        DataFrameNode node = null;
        LegendNode legendNode = null;

        enumeration = m_rootNode.breadthFirstEnumeration();
        while (enumeration.hasMoreElements()) {
           Object obj = enumeration.nextElement();
           if (obj instanceof LegendNode) {
               legendNode = (LegendNode) obj;
               if (legendNode.isSelected()) {
                   paintSelectionBackground(legendNode,g,-15);
                   if (LegendNode.singleStep) continue;
               }
           }
             if (obj instanceof DataFrameNode) {
               node = (DataFrameNode) obj;
               if (node.isSelected()) {
                   // a data frame with children is highlighted with a smaller offset
                   if (node.getChildCount() > 0) {
                       paintSelectionBackground(node,g,2);
                       if (!LegendNode.singleStep) continue;
                   }
                  paintSelectionBackground(node,g,13);
                  if (LegendNode.singleStep) break;
               }
           }

        } // end while


    }
     /**
      * Fills the two parts of the node's row that lie outside its path bounds: from the left edge
      * to rect.x plus xOffset, and from the right end of the bounds to the tree width. Both strips
      * are as tall as the label's preferred height. For rect.x 40 and xOffset -15, the left strip
      * is 25 pixels wide. Only nodes whose user object is a Component are painted.
      */
     private void paintSelectionBackground(DefaultMutableTreeNode node,Graphics g,int xOffset) {

               TreePath path = new TreePath(node.getPath());
               // getPathBounds gives null when the path is not viewable, for example under a
               // collapsed parent; painting then stops after the colour is set.
               Rectangle rect = getPathBounds(path);
               Object obj = node.getUserObject();
               if (obj instanceof Component) {
                   Component  component  = (Component)obj;
                   JLabel label = null;
                   if (node instanceof LegendNode) {
                       label = ( (LegendNode) node).getLabelComponent();
                   }
                   else if (node instanceof DataFrameNode) {
                       label= (JLabel)((DataFrameNode)node).getUserObject();
                   }

                   Dimension pref = label.getPreferredSize();
                   g.setColor(TreeTocDragDropImpls.SELECT_COLOR);
                   if (rect==null) return;
                   g.fillRect(0,rect.y,(rect.x+xOffset),pref.height);
                   // The width passed here, getWidth(), is more than the space left to the right;
                   // the Graphics clip trims the overflow.
                   g.fillRect( (rect.x + rect.width),rect.y,getWidth(),pref.height);
               }
    }
    /**
     * Also records the colour as the shared Tree.textForeground default in UIManager.
     */
    public void setForeground(Color fg) {
        super.setForeground(fg);
        UIManager.put("Tree.textForeground", fg);
    }

    /**
     * Also records the colour as the shared Tree.textBackground default in UIManager.
     */
    public void setBackground(Color bg) {
        super.setBackground(bg);
        UIManager.put("Tree.textBackground", bg);
    }

    /**
     * Detaches both listeners from a previous map that differs from the new one, then attaches
     * them to the new map. It builds legend nodes for the layers the map already has, and only
     * then has each data frame initialise its listeners. Passing null just detaches.
     */
    public void setMap(Map map) {
        DataFrameNode dfNode = null;
        if (m_map != null && m_map != map) {
            m_map.removeLayerListener(layerListener);
            m_map.removeDisplayListener(displayListener);
        }
        m_map = map;

        if (m_map != null) {

            if (layerListener == null) {
                layerListener = new LayerChangeListener();
            }

            m_map.addLayerListener(layerListener);
            m_map.addDisplayListener(displayListener);

            Layer layer = null;
            int size = m_map.getLayerCount();


            // Each layer goes through addLegendNodeForLayer. That method accepts only top-level
            // group, feature and image layers, and it rebuilds the active frame's children once
            // per accepted layer.
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    layer = m_map.getLayer(i);
					addLegendNodeForLayer(layer);
                    if (LegendNode.singleStep)
                        break;

                }
            }

            // Every data frame, active or not, gets initializeListeners on each call of setMap.
            List list = getAllDataFrameNodes();
            for (int i = 0; i < list.size(); i++) {
                dfNode = (DataFrameNode) list.get(i);
                dfNode.initializeListeners();
                if (LegendNode.singleStep)
                    break;

            }
        } // end if
    } // end setMap

    public Map getMap() {
        return m_map;
    }

    /**
     * Rebuilds the active frame's children from the map's layer order under the current
     * out-of-scale rule, then repaints.
     */
    public void refresh() {
        refreshLegendNodes();
        invalidateToc();
    }
    /**
     * Refreshes only this node and reloads the model from it, so only its subtree is restructured.
     */
    public void refresh(LegendNode node) {
        node.refresh();
		m_treeModel.reload(node);
    }

    /**
     * Turns on or off the display of layer Subtitles.
     *
     * @param showLayerSubTitle boolean
     */
    public void setShowLayerSubTitle(boolean showLayerSubTitle) {
        this.showLayerSubTitle = showLayerSubTitle;
    }

    /**
     * Gets the state of the indicator the display of layer Subtitles.
     * @return boolean
     */
    public boolean isShowLayerSubTitle() {
        return showLayerSubTitle;
    }

    /**
     * Picks the node class by layer type, testing GroupLayer first. Any other layer type yields
     * null.
     */
    public LegendNode createLegendNode(Layer layer) {

        LegendNode node = null;

        if (layer instanceof GroupLayer) {
            node = new GroupLegendNode(this, (GroupLayer) layer);

        }
        else if (layer instanceof FeatureLayer) {
            node = new FeatureLegendNode(this, (FeatureLayer) layer);
        }

        else if (layer instanceof ImageLayer) {
            node = new ImageLegendNode(this, (ImageLayer) layer);
        }

        return node;
    }

    /**
     * The parent is either the data frame, for a top-level node, or a GroupLegendNode, and removal
     * is delegated to it. The whole model then reloads. No TreeTocEvent is fired, unlike
     * removeLegendNode(DataFrameNode, Layer).
     */
    public void removeLegendNode(LegendNode node) {
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.
            getParent();

        if (parent instanceof DataFrameNode) {
            ( (DataFrameNode) parent).removeLegendNode(node);
            if (LegendNode.singleStep)
                ( (GroupLegendNode) parent).removeLegendNode(node);
        }
        else
            ( (GroupLegendNode) parent).removeLegendNode(node);

        m_treeModel.reload();
        invalidateToc();
    }

    /**
     * Looks first in the active frame's legend set. Failing that, it searches the frame's subtree
     * breadth-first, comparing layers with equals. Only the active data frame is searched; null
     * means no node there holds the layer.
     */
    public LegendNode findLegendNode(Layer layer) { // Search legendnode for toc's current dataframe

        LegendNode lNode = m_dataFrame.getLegendSet().getNode(layer);
        if (lNode != null) {
            return lNode;
        }

        Enumeration enumeration = m_dataFrame.breadthFirstEnumeration();
        LegendNode legendNode = null;
        while (enumeration.hasMoreElements()) {
          Object obj = enumeration.nextElement();
          if (obj instanceof LegendNode) {
              legendNode = (LegendNode) obj;
              if (legendNode.getLayer().equals(layer))
                  return legendNode;

           } // end if
        } // end while
        return null;
    }

    /**
     * Creates, attaches and announces the node in one step. The event's parent and frame are both
     * dfNode because the node is top-level.
     */
    public void addLegendNode(DataFrameNode dfNode, Layer layer) {

        LegendNode legendNode = createLegendNode(layer);
        dfNode.addLegendNode(legendNode);
        TreeTocEvent tce = new TreeTocEvent(TreeTocEvent.LEGENDNODE_ADDED,
                                            legendNode, dfNode, dfNode);
        fireTocEvent(tce);
    }

    /**
     * Group layers are rejected, so this method never nests one group inside another. The group
     * node is looked up by gLayer in dfNode's legend set and becomes the event's parent.
     */
    public void addLegendNode(DataFrameNode dfNode, GroupLayer gLayer,
                              Layer layer) {

        if (layer instanceof GroupLayer)
            throw new IllegalArgumentException();

        LegendNode legendNode = createLegendNode(layer);
        GroupLegendNode group = (GroupLegendNode) dfNode.getLegendSet().getNode(gLayer);

        dfNode.addLegendNode(group, legendNode);
        TreeTocEvent tce = new TreeTocEvent(TreeTocEvent.LEGENDNODE_ADDED,
                                            legendNode, group, dfNode);
        fireTocEvent(tce);

    }

    /**
     * index is the position among dfNode's legend nodes and is passed straight to
     * DataFrameNode.insertLegendNode.
     */
    public void insertLegendNode(DataFrameNode dfNode, Layer layer, int index) {

        LegendNode legendNode = createLegendNode(layer);

        dfNode.insertLegendNode(legendNode, index);
        TreeTocEvent tce = new TreeTocEvent(TreeTocEvent.LEGENDNODE_ADDED,
                                            legendNode, dfNode, dfNode);
        fireTocEvent(tce);
    }

    public void insertLegendNode(DataFrameNode dfNode, GroupLayer gLayer,
                                 Layer layer, int index) {

        if (layer instanceof GroupLayer)
            throw new IllegalArgumentException();

        LegendNode legendNode = createLegendNode(layer);
        GroupLegendNode group = (GroupLegendNode) dfNode.getLegendSet().getNode(gLayer);

        dfNode.insertLegendNode(group, legendNode, index);
        TreeTocEvent tce = new TreeTocEvent(TreeTocEvent.LEGENDNODE_ADDED,
                                            legendNode, group, dfNode);
        fireTocEvent(tce);

    }

    /**
     * The node at from is read before the move, so the event names the node that moved rather than
     * whatever lands at from afterwards.
     */
    public void moveLegendNode(DataFrameNode dfNode, int from, int to) {
        LegendNode legendNode = dfNode.getLegendNode(from);
        dfNode.moveLegendNode(from, to);
        TreeTocEvent tce = new TreeTocEvent(TreeTocEvent.LEGENDNODE_MOVED,
                                            legendNode, dfNode, dfNode);
        fireTocEvent(tce);

    }

    /**
     * The group node is looked up by gLayer, and from and to are positions inside that group.
     */
    public void moveLegendNode(DataFrameNode dfNode, GroupLayer gLayer,
                               int from, int to) {

        GroupLegendNode group = (GroupLegendNode) dfNode.getLegendSet().getNode(gLayer);
        LegendNode legendNode = dfNode.getLegendNode(group, from);

        dfNode.moveLegendNode(group, from, to);
        TreeTocEvent tce = new TreeTocEvent(TreeTocEvent.LEGENDNODE_MOVED,
                                            legendNode, group, dfNode);
        fireTocEvent(tce);

    }

    /**
     * The event carries the looked-up node, while the return value is whatever
     * DataFrameNode.removeLegendNode hands back.
     */
    public LegendNode removeLegendNode(DataFrameNode dfNode, Layer layer) {

        LegendNode legendNode = dfNode.getLegendNode(layer);
        LegendNode removedNode = dfNode.removeLegendNode(legendNode);
        TreeTocEvent tce = new TreeTocEvent(TreeTocEvent.LEGENDNODE_REMOVED,
                                            legendNode, dfNode, dfNode);
        fireTocEvent(tce);
        return removedNode;
    }

    /**
     * Unlike the add, insert and move variants, this one finds the group through getLegendNode
     * rather than through the legend set.
     */
    public LegendNode removeLegendNode(DataFrameNode dfNode, GroupLayer gLayer,
                                       Layer layer) {

        LegendNode legendNode = dfNode.getLegendNode(layer);
        GroupLegendNode group = (GroupLegendNode) dfNode.getLegendNode(gLayer);

        LegendNode removedNode = dfNode.removeLegendNode(group, legendNode);
        TreeTocEvent tce = new TreeTocEvent(TreeTocEvent.LEGENDNODE_REMOVED,
                                            legendNode, group, dfNode);
        fireTocEvent(tce);

        return removedNode;
    }

    public LegendNode getLegendNode(DataFrameNode dfNode, Layer layer) {
        return dfNode.getLegendNode(layer);
    }

    /**
     * Group layers are rejected. A group missing from dfNode raises LegendNodeNotFoundException
     * instead of returning null, while a layer missing from an existing group yields whatever the
     * group's findLegendNode returns.
     */
    public LegendNode getLegendNode(DataFrameNode dfNode, GroupLayer gLayer,
                                    Layer layer) {

        if (layer instanceof GroupLayer)
            throw new IllegalArgumentException();

        GroupLegendNode group = (GroupLegendNode) dfNode.getLegendNode(gLayer);
        if (group == null) {
            throw new LegendNodeNotFoundException();
        }

        return group.findLegendNode(layer);
    }

    /**
     * Values outside 0 to 2 throw IllegalArgumentException, so 3 throws and 1 selects DISABLE. The
     * new rule is applied on the next refresh, not immediately.
     */
    public void setLegendOutOfScaleBehaviour(int behaviour) {

        if (behaviour < OUT_OF_SCALE_LEGEND_HIDE || behaviour > OUT_OF_SCALE_LEGEND_DO_NOTHING) {
            throw new IllegalArgumentException();
        }

        else {
            legendOutOfScaleBehaviour = behaviour;
        }


    }

    public int getLegendOutOfScaleBehaviour() {
        return legendOutOfScaleBehaviour;
    }

    /**
     * Collects the selected legend nodes of the active frame only, in breadth-first order, so
     * top-level nodes come before nodes inside groups. The frame count is used only as the list's
     * starting capacity.
     */
    public List getSelectedLegendNodes() {

        Enumeration enumeration = null;
        LegendNode legendNode = null;

        List list = new ArrayList(m_rootNode.getChildCount());

        enumeration = m_dataFrame.breadthFirstEnumeration();
        while (enumeration.hasMoreElements()) {
            Object obj = enumeration.nextElement();
            if (obj instanceof LegendNode) {
                legendNode = (LegendNode) obj;

                if (legendNode.isSelected()) {
                    list.add(legendNode);
                    if (LegendNode.singleStep)
                        break;

                }
            }
        }
        return list;
    }

    /**
     * Uses the same walk as getSelectedLegendNodes, without the selection test.
     */
    public List getAllLegendNodes() {
        Enumeration enumeration = null;
        LegendNode legendNode = null;

        List list = new ArrayList(m_rootNode.getChildCount());

        enumeration = m_dataFrame.breadthFirstEnumeration();
        while (enumeration.hasMoreElements()) {

           Object obj = enumeration.nextElement();
           if (obj instanceof LegendNode) {

               legendNode = (LegendNode) obj;
               list.add(legendNode);
               if (LegendNode.singleStep)
                   break;

           }
        }
        return list;
    }

    /**
     * The root's direct children are the data frames, listed here in tree order.
     */
    public List getAllDataFrameNodes() {
        Enumeration e = m_rootNode.children();
        ArrayList list = new ArrayList();
        while (e.hasMoreElements()) {
            list.add(e.nextElement());
            if (LegendNode.singleStep)
                break;

        }
        return list;
    }


    /**
     * Only the flag is stored; showPopupIfTriggered checks it on every popup trigger.
     */
    public void enableTocPopupMenu(boolean enabled) {
        popupMenuEnabled = enabled;

    }

    /**
     * A null popup throws IllegalArgumentException.
     */
    public void setTocPopupMenu(TreeTocPopup popup) {
        if (popup == null || !(popup instanceof TreeTocPopup)) {
            throw new IllegalArgumentException(
                "pop is null or not an instanc of TocPopup");
        }
        else {
            popupMenu = popup; // this.popupMenu is not null.
        }
    }

    /**
     * Maps the selected legend nodes of the active frame to their layers, keeping the same order.
     */
    public Layer[] getSelectedLayers() {
        List list = getSelectedLegendNodes();

        Layer[] layers = new Layer[list.size()];
        for (int i = 0; i < layers.length; i++) {
             layers[i] = ( (LegendNode) list.get(i)).getLayer();
             if (LegendNode.singleStep)
                 break;

        }
        return layers;
    }

     //****************************** Data Frame ******************************/
    final public DataFrame addDataFrame() {
        return addDataFrame(null);
    }

    /**
     * Without a name, the frame count n before adding decides: 0 gives the First_Data_Frame text,
     * otherwise the New_Data_Frame text followed by n, so with two frames present the new one ends
     * in 2. The new frame becomes active at once, which moves the current map layers into the old
     * frame; an INSERT event follows the reload.
     */
    final public DataFrame addDataFrame(String s) {
        String name = null;
        if (s == null) {
            int n = m_rootNode.getChildCount();
            if ( (n) == 0) {
                name = Resource.getBundleText("First_Data_Frame");
            }
            else {
                name = Resource.getBundleText("New_Data_Frame") + (n);
            }
        }

        else {
            name = s;
        }

        DataFrameNode df = new DataFrameNode(this, name);
        m_rootNode.add(df);

        setActiveDataFrame(df);

        m_treeModel.reload();
        DataFrameEvent dfe = new DataFrameEvent(this, DataFrameEvent.INSERT,
                                                df);
        fireDataFrameEvent(dfe);
        return df;

    }

    /**
     * Removes every selected data frame. The children are copied into a Vector first, so removing
     * nodes from m_rootNode does not disturb the enumeration being walked.
     */
    public void removeDataFrame() {

        Enumeration enumeration = new Vector(getAllDataFrameNodes()).elements();
        DataFrameNode df = null;

        while (enumeration.hasMoreElements() ) {

         df = (DataFrameNode) enumeration.nextElement();
         if (df.isSelected()) {

            m_rootNode.remove(df);
            onDataFrameRemoved(df);
            if (LegendNode.singleStep)
                break;

         }

       } // end while
    } // end removeDataFrame

    /**
     * index counts among the root's children; an index out of range makes getChildAt throw.
     */
    public void removeDataFrame(int index) {

        DataFrameNode df = (DataFrameNode) m_rootNode.getChildAt(index);
        m_rootNode.remove(index);

         onDataFrameRemoved(df);

    }

    /**
     * A null argument is ignored; otherwise each frame is compared with dataFrame.equals.
     */
    public void removeDataFrame(DataFrame dataFrame) {

        if (dataFrame==null) return;

        Enumeration enumeration = m_rootNode.children();
        DataFrameNode df = null;

        while (enumeration.hasMoreElements()) {

            df = (DataFrameNode) enumeration.nextElement();
            if (dataFrame.equals(df)) {
               m_rootNode.remove(df);
               onDataFrameRemoved(df);
               if (LegendNode.singleStep)
                  break;

            }

        } // end while
    } // end removeDataFrame

    /**
     * The removed frame is still m_dataFrame here. So when it was active, setActiveDataFrame first
     * saves the map's layers into it and then loads frame 0. If no frame remains, the active
     * reference keeps pointing at the removed frame.
     */
    private void onDataFrameRemoved(DataFrameNode df) {
        // if this dataframe is the active dataframe, then select the first available data frame as
       // the current active dataframe


        if (df.isActive()) {

            if (m_rootNode.getChildCount() > 0) {
               df = (DataFrameNode) m_rootNode.getChildAt(0);
               setActiveDataFrame(df);
            }

        }

        m_treeModel.reload();
    }

    public int dataFrameNodeCount() {
        return m_rootNode.getChildCount();
    }

    public DataFrame getActiveDataFrame() {
        return m_dataFrame;
    }
    /**
     * Set a new DataFrame as active
     * 1. deselects the selected legends of the previous active dataframe.
     * 2. current map legends are moved back into the previous dataframe and removed from the map.
     * 3. finally, the new active dataframe is added to the map.
     */
    public void setActiveDataFrame(DataFrame newActiveDataFrame) {

        // m_map and layerListener are dereferenced below, so setMap must have run first.
        if (newActiveDataFrame == null)
            throw new IllegalArgumentException();
        if (debug2)
            System.out.println("Toc.setActiveDataFrameNode()..." +
                               newActiveDataFrame.toString());
        //1. Deselect the legend nodes of the previous active dataframe
        DataFrameNode newDf = (DataFrameNode) newActiveDataFrame;
        // df keeps the outgoing frame for the DEACTIVATE event sent at the end.
        DataFrameNode df = m_dataFrame;
        LegendNode legendNode = null;
        LinkedList list = df.getSelectedNodes();
        for (int i = 0; i < list.size(); i++) {
            legendNode = (LegendNode) list.get(i);
            legendNode.setSelected(false);
            // Each deselection is announced with the outgoing frame as context.
            TreeTocEvent tce = new TreeTocEvent(TreeTocEvent.LEGENDNODE_DESELECTED,
                                                legendNode,  legendNode.getParent(), df);
            fireTocEvent(tce);
            if (LegendNode.singleStep) break;

        } // end for
        m_dataFrame.setActive(false);


        // disable Layer and Display listeners
          layerListener.dispose(true);
          displayListener.dispose(true);


        //2. Check the map contains the previous legend set then remove

        if (this.m_map.getLayerset().size() > 0) {

          // The old frame's children are rebuilt from the map by walking the layers from the last
          // index down and appending. Map layers A, B and C at indices 0 to 2 therefore become the
          // children C, B, A.
          m_dataFrame.removeAllChildren();

          for (int i = m_map.getLayerCount() - 1; i >= 0; i--) {
            legendNode = m_dataFrame.getLegendSet().getNode(m_map.getLayer(i));
            m_dataFrame.add(legendNode);
            if (LegendNode.singleStep)
                break;

          }

          // Emptied so that only the new frame's layers remain in the map.
          m_map.getLayerset().clear();
          // force a paint to clear the screen
          m_map.redraw();

        }

        //3. Activate the new dataframe

        newDf.setActive(true);
        // From here on m_dataFrame is the new frame, so later extent events store their extent
        // into it.
        m_dataFrame = newDf;


        //       Load new dataframe from toc to ActiveView

        if (newDf.getChildCount() > 0) {

            // A new frame with no children leaves the map empty and its extent unchanged.
            // Otherwise the frame's layers are added in reverse list order, mirroring the reverse
            // walk used when the old frame was saved.
            List layerlist = newDf.getLayers();
            Layer layer = null;

            // load in map, from the last layer to the first
            for (int i = layerlist.size() - 1; i >= 0; i--) {
                layer = (Layer) layerlist.get(i);
                // Adding without events keeps the layer listener from building legend nodes for
                // layers the frame already has. Each layer is also marked for a full redraw.
                m_map.getLayerset().addLayerWithoutEvents(layer);
                layer.setNeedsRedraw(Layer.REDRAW_FULL);
                if (LegendNode.singleStep)
                    break;

            }
            // Restores the extent that DisplayScaleListener last stored for this frame, or falls
            // back to the full extent of the loaded layers.
            if (newDf.getMapExtent() != null) {
                m_map.setExtent(newDf.getMapExtent());
                if (LegendNode.singleStep)
                    m_map.setExtent(m_map.getFullExtent());
            }
            else
                m_map.setExtent(m_map.getFullExtent());


            m_map.redraw();

        }
        // The DEACTIVATE event for the old frame goes out before the ACTIVATE event for the new
        // one. Only the layer listener is re-enabled afterwards; the display listener's flag is
        // reset inside DisplayScaleListener itself.
        m_treeModel.reload();
        invalidateToc();
        DataFrameEvent dfe = new DataFrameEvent(this,
                                                DataFrameEvent.DEACTIVATE, df);
        fireDataFrameEvent(dfe);
        dfe = new DataFrameEvent(this, DataFrameEvent.ACTIVATE, newDf);
        fireDataFrameEvent(dfe);

        // enable Layer listener
        layerListener.dispose(false);


    }

    /**
     * Returns the selected data frames in tree order, as a plain Object array.
     */
    public Object[] getSelectedDataFrameNodes() {
        Enumeration enumeration = null;
        DataFrameNode df = null;

        enumeration = m_rootNode.children();
        List list = new ArrayList();

        while (enumeration.hasMoreElements()) {

            Object obj = enumeration.nextElement();
            if (obj instanceof DataFrameNode) {
              df = (DataFrameNode) obj;
              if (df.isSelected()) {
                list.add(df);
              }
              if (LegendNode.singleStep)
                break;

            }
        }

        return list.toArray();
    } // end getSelected

    //***** Data Frame **********/

    // checks whether any feature layer requires the TOC legends to be rebuilt
    private boolean isRefreshNeeded() {
        if (refreshVisitor == null) {
            refreshVisitor = new LayerRefreshVisitor();
        }

        // Clears the flag so that a result from an earlier traversal does not carry over into this
        // one.
        this.refreshVisitor.initLayerVisitor();

        m_map.getLayerset().traverse(refreshVisitor, true);
        boolean needRefresh = refreshVisitor.isNeedRefresh();
        if (debug2) {
            System.out.println("TreeToc#needRefresh()..[TreeToc need refreshing?]= " +
                               needRefresh);
        }
        return needRefresh;

    } // end isRefreshNeeded()

    /**
     * Refreshes TOC legend nodes and reloads the JTree.
     */
    private void refreshLegendNodes() {

        int numLayers = 0;
        LegendNode legendNode = null;

        int behaviour = getLegendOutOfScaleBehaviour();
        boolean isVisibleAtScale = true;
        // Under HIDE and DISABLE the children are rebuilt from scratch. Under DO_NOTHING the
        // existing children stay and are only reordered by the inserts below.
        if ( (behaviour != TreeToc.OUT_OF_SCALE_LEGEND_DO_NOTHING) &&
            (m_dataFrame.getChildCount() > 0)) {
            m_dataFrame.removeAllChildren();
        }
        // Iterate over layers
        numLayers = m_map.getLayerCount();


        // Each layer's node is inserted at index 0, so the map's last layer ends up first: for
        // layers A, B, C at map indices 0 to 2, the children read C, B, A. A layer with no node in
        // the legend set is skipped.
        for (int i = 0; i < numLayers; i++) {
            Layer tmp = m_map.getLayerset().layerAt(i);
            legendNode = m_dataFrame.getLegendSet().getNode(tmp);
            if (legendNode == null && !LegendNode.singleStep) {
                continue;
            }
            legendNode.refresh();
            switch (behaviour) {
                // A hidden node is left out of the tree but stays in the legend set, so a later
                // refresh at a suitable scale inserts it again.
                case TreeToc.OUT_OF_SCALE_LEGEND_HIDE:
                    isVisibleAtScale = isLayerVisibleAtScale(tmp);
                    if (debug2) {
                        System.out.println("OUT_OF_SCALE_LEGEND_HIDE: layer=" +
                            tmp.getName() + " is visible=" + isVisibleAtScale);
                    }

                    if (isVisibleAtScale) {

                        m_dataFrame.insert(legendNode, 0);
                        if (LegendNode.singleStep)
                            break;

                    }
                    break;

                // Every node is kept in the tree: nodes visible at the current scale are enabled
                // and the rest are disabled.
                case TreeToc.OUT_OF_SCALE_LEGEND_DISABLE:
                    isVisibleAtScale = isLayerVisibleAtScale(tmp);

                    m_dataFrame.insert(legendNode, 0);
                        if (isVisibleAtScale) {
                            legendNode.setNodeEnabled(true);
                            if (!LegendNode.singleStep)
                                break;

                        }
                        legendNode.setNodeEnabled(false);
                        if (LegendNode.singleStep)
                            break;

                    break;
                // DefaultMutableTreeNode.insert first detaches a node from its current parent, so
                // re-inserting an existing child only moves it to the front.
                case TreeToc.OUT_OF_SCALE_LEGEND_DO_NOTHING:
                    m_dataFrame.insert(legendNode, 0);
                    break;
            }
            if (LegendNode.singleStep)
                break;

        } // end for
        m_treeModel.reload();
        invalidateToc();
    }

    /**
     * With no map attached, every layer counts as visible. Otherwise the layer itself decides
     * whether the map's current scale is outside its range.
     */
    private final boolean isLayerVisibleAtScale(Layer layer) {
        boolean isVisible = true;
        if (m_map != null) {
            isVisible = ! (layer.isOutOfScaleRange(m_map.getScale()));
        }
        return isVisible;
    }

    // Creates a legend node for a top-level layer of the map and adds it to the active dataframe
    private synchronized void addLegendNodeForLayer(Layer layer) {
        GroupLayer parent = layer.getParent();
        // Only layers whose parent is the Layerset, that is top-level layers of the three
        // node-producing types, get a node here. The non-short-circuit operators still give the
        // ordinary boolean result.
        if (layer instanceof GroupLayer & parent instanceof Layerset
                | layer instanceof FeatureLayer & parent instanceof Layerset
                | layer instanceof ImageLayer & parent instanceof Layerset) {
            LegendNode legendNode = createLegendNode(layer);
            if (legendNode != null) {
                // The node goes to index 0 of the legend set, takes the layer's visibility as its
                // check state and starts expanded. The full refresh that follows then places it by
                // map order.
                m_dataFrame.getLegendSet().insertNode(legendNode, 0);
                legendNode.setChecked(layer.isVisible());
                legendNode.setExpandedStatus(true);
                refreshLegendNodes();
                TreeTocEvent tce = new TreeTocEvent(TreeTocEvent.LEGENDNODE_ADDED, legendNode,
                                                    legendNode.getParent(), m_dataFrame);
                fireTocEvent(tce);
            }
        }
    }

   // Handle swatch click ->selection
   // When the user clicks on the swatch it becomes select
   // Here we make sure this layerNode to be selected before an event is fired
   private class NodeClickListener
           extends MouseAdapter {
       /**
        * An instance keeps per-click flags: mouseClicked resets them, its helper methods set them,
        * and mouseClicked then reads them to decide which events to fire.
        */
       private boolean suppressed = false;
       private boolean clickConfirmed = false;
       private boolean swatchClicked = false;
       private boolean checkBoxClicked = false;
       private boolean selectionChanged = false;
       private boolean deselectRequested = false;

       /**
        * Side length, in pixels, of the square check-box hit area at the left end of a legend row.
        */
       private final int checkBoxWidth = 14;

       /**
        * Runs the helpers in a fixed order: double-click filtering, data-frame plus-sign and
        * selection handling, legend check-box and selection handling, then swatch detection. A
        * CLICK event goes out unless the double-click filter cancelled it. After that, at most one
        * of SWATCH, CHECK, LEGENDNODE_SELECTED or LEGENDNODE_DESELECTED is fired, in that
        * priority.
        */
       public void mouseClicked(MouseEvent evt) {
        if (debug2)
             System.out.println("NodeClickListener.mouseClicked()....begin");

           clickConfirmed = true;
           swatchClicked = false;
           checkBoxClicked = false;
           selectionChanged = false;
           deselectRequested = false;
           DefaultMutableTreeNode node = null;
           // returns the path to the node that is closest to x,y else  null
           TreePath path = getClosestPathForLocation(evt.getX(), evt.getY());
           int row = getClosestRowForLocation(evt.getX(), evt.getY());
           // A click below the last row still finds a closest path, so the helpers test exact
           // rectangles themselves.
           if (row == -1 || path == null)
               return;
           //Node on which the mouse click has occured
           node = (DefaultMutableTreeNode) path.getLastPathComponent();

           if (debug2) {
              System.out.println("closest tree node to the clicked point..." +
                                 node + " row = " + row);
           } // if debug2

           //Cancel click if the mouse click is outside the icon or text area.
           if (evt.getClickCount() == 2) {
               cancelClickOutsideRow(node, row, evt);
           }
           // Each helper checks the node type and click count itself, so for any click at most one
           // of the data-frame and legend handlers acts.
           handleDataFramePlusClick(path, node, row, evt);
           handleLegendNodeClick(path, node, evt);
           markSymbolSwatchClick(node, evt, row);


           // node cannot be null here, since a null path returns above.
           DataFrameNode df = findDataFrameNode(node);
           if (node != null && clickConfirmed) {

             TreeNode parent = node.getParent();
             TreeTocEvent tce = new TreeTocEvent(TreeTocEvent.CLICK, node,
                                             parent,
                                             df);
             tce.setEvent(evt);

             fireTocEvent(tce); //All registered ToC listeners are notified
           }

           // only the first matching click event is fired
           fireEvents: {
           if (node != null && this.swatchClicked) { // Swatch event

             TreeNode parent = node.getParent();
             if (debug2) {System.out.println("Swatch event is fired!");}
             TreeTocEvent tce1 = new TreeTocEvent(TreeTocEvent.SWATCH,
                                                  node, parent,df);
             tce1.setEvent(evt);
             fireTocEvent(tce1);
             if (!LegendNode.singleStep)
                 break fireEvents;

           }

           if (node != null && checkBoxClicked) {
              TreeNode parent = node.getParent();
              TreeTocEvent tce2 = new TreeTocEvent(TreeTocEvent.CHECK,
                                                   node, parent,df);
              tce2.setEvent(evt);
              fireTocEvent(tce2);
              if (!LegendNode.singleStep)
                  break fireEvents;

           }
           if (node != null && selectionChanged) {

             TreeTocEvent tce3 = new TreeTocEvent(TreeTocEvent.LEGENDNODE_SELECTED,
                  node,node.getParent(),df);
             tce3.setEvent(evt);
             fireTocEvent(tce3);
             if (!LegendNode.singleStep)
                 break fireEvents;

           }

           if (node != null && deselectRequested) {
             TreeTocEvent tce4 = new TreeTocEvent(TreeTocEvent.LEGENDNODE_DESELECTED,
                 node,
                 node.getParent(),df);
             tce4.setEvent(evt);
             fireTocEvent(tce4);
           }
           }

           if (debug2)
               System.out.println("NodeClickListener.mouseClicked()....end");
       }

       /**
        * Popup triggers arrive on press on some platforms and on release on others, so both
        * handlers check.
        */
       public void mousePressed(MouseEvent event) {
           this.showPopupIfTriggered(event);
       }

       public void mouseReleased(MouseEvent event) {
           this.showPopupIfTriggered(event);
       }

       /**
        * On a legend-node double click, the click stays confirmed only when it falls in the blank
        * strip to the right of the row, up to the tree width. A double click on the row's own
        * content fires no CLICK event.
        */
       private void cancelClickOutsideRow(DefaultMutableTreeNode node, int row,
                                          MouseEvent evt) {
           if (node instanceof LegendNode) {
               Rectangle rlRect = getRowBounds(row);
              Rectangle tmpRect = new Rectangle(rlRect.getLocation().x +
                   rlRect.width,
                   rlRect.getLocation().y,
                   getWidth()-rlRect.width,rlRect.height);
               if (!tmpRect.contains(evt.getX(), evt.getY())) {
                   clickConfirmed = false;

               }
           }
       }

       /**
        * Applies to single left clicks on symbol leaves. The swatch is a square as wide as the row
        * is tall, at the row's left edge: a row at x 40, y 60 with height 18 gives the square from
        * (40,60) to (58,78).
        */
       private void markSymbolSwatchClick(DefaultMutableTreeNode node,MouseEvent evt,
                                          int row) {
           // Symbol swatch Area------------------------------------------
           if (!SwingUtilities.isLeftMouseButton(evt) ||
               evt.getClickCount() != 1 || !(node instanceof SymbolLeafNode)) {
               return; // allows only single left mouse button event
            }

          if (debug2) System.out.println("Toc.singleClickOnSymbolNode()...");
           // check point inside swatch area
           Rectangle rlRect = getRowBounds(row);
           Dimension selectionArea = new Dimension(rlRect.height, rlRect.height);
           Rectangle rRect = new Rectangle(rlRect.getLocation(), selectionArea);

           SymbolLeafNode currentNode = (SymbolLeafNode) node;
          if (rRect.contains(evt.getX(), evt.getY())) {
            swatchClicked = true;
          }
          //----------------------
        } // end markSymbolSwatchClick

        /**
         * Handles single left clicks on data-frame rows. A 15-pixel square at the node's left edge
         * toggles the frame's stored expanded status. The area from one row-height right of that
         * edge out to the tree width handles selection. The model reloads and repaints for every
         * such click, whether or not it hits either area.
         */
        private void handleDataFramePlusClick(TreePath path,
                                              DefaultMutableTreeNode node,
                                              int row,
                                              MouseEvent evt){
             if (SwingUtilities.isLeftMouseButton(evt) &&
                evt.getClickCount() == 1 &&  node instanceof DataFrameNode ) {

              DataFrameNode dataNode = null;
              if (debug2) System.out.println("Toc$NodeListener.singleClickOnDataFrameNode()...");
               //1. Handle DataFrame Plus/Minus Sign clicks
               dataNode = (DataFrameNode)node;
               Rectangle pathRect = getPathBounds(path);
               int plusSize = 15;
               Rectangle rlRect = getRowBounds(row);
               Rectangle plusRect = new Rectangle(pathRect.x,rlRect.y,plusSize,plusSize);

               if (debug2) {
                 System.out.println("pathRect = " + pathRect + " rowRect=" + rlRect);
               System.out.println("Toc.singleClickOnDataFrame()...plusRect=" + plusRect + " point=" + evt.getX() + ':' + evt.getY());
               } // end if debug2
              if (plusRect.contains(evt.getX(),evt.getY())) {
                if (debug2)
                 System.out.println("clicked is inside on the DataFrame plussign..");
                   boolean isExpanded = dataNode.getExpandedStatus();
                if (debug2)
                 System.out.println("DataFrame isExpanded =" + isExpanded);
                if (isExpanded ) { // expanded

                  dataNode.setExpandedStatus(false);
                   if (LegendNode.singleStep) dataNode.setExpandedStatus(true);

                }

                else {// It is now collapsed, expand it

                  dataNode.setExpandedStatus(true); // expand it
                }
                }

              // 2. Handle selection clicks on the dataframe row
               Rectangle focusRect = new Rectangle(pathRect.x + pathRect.height,
                  rlRect.y,
                  getWidth(),pathRect.height);
               // Shift selects the frame and leaves other selections alone. Ctrl deselects the
               // frame. A plain click clears every legend and frame selection and then selects
               // only this frame.
               focus:
               if (focusRect.contains(evt.getX(),evt.getY())) {
                 // Shift key Up only
                if (evt.isShiftDown()) {
                 dataNode.setSelected(true);
                  if (!LegendNode.singleStep) break focus;

                }

                // Ctrl key Up only
                if (evt.isControlDown()) {
                   dataNode.setSelected(false);
                  if (LegendNode.singleStep){
                   clearSelection();// clear all children nodes selection
                   dataNode.setSelected(true);
                }

                }
                // Left Mouse Key Up only
               else {
                // Set "dataFrameNode" as selected
                clearSelection();// clear all children nodes selection
                dataNode.setSelected(true);
              } // end else
            } // end if focusRect
           m_treeModel.reload();

           invalidateToc();

         }

        } // end handleDataFramePlusClick

        /**
         * Handles single left or right clicks on a legend row. The 14-pixel square at the row's
         * left toggles the check box and redraws the map at once. A click on the rest of the row,
         * or in the blank strip to its right, updates the selection under the Windows rules or the
         * other platforms' rules.
         */
        private void handleLegendNodeClick(TreePath path,
                                          DefaultMutableTreeNode node,
                                          MouseEvent evt)  {
         Rectangle pathRectTmp = null;

       // Left or right mouse click area------------------
       // 1. Check the clicked point is inside the LegendNode check box
       // 2. Update the selection when the click is on the rest of the row
      if ( (SwingUtilities.isLeftMouseButton(evt) ||
              SwingUtilities.isRightMouseButton(evt)) &&
           evt.getClickCount() == 1 && node instanceof LegendNode) {
             LegendNode legendNode = null;
       if (debug2) System.out.println("Toc$NodeListener.singleClickOnLegendNode()...");
       legendNode = (LegendNode)node;

       pathRectTmp = getPathBounds(path);

       //Set up a row bounds
       int row = getRowForPath(path);
       Rectangle rlRect = getRowBounds(row);
       Rectangle insetRect = new Rectangle(rlRect.getLocation(),
                                                 new Dimension(checkBoxWidth,
           checkBoxWidth));
       // my focus area
       Rectangle focusRect = new Rectangle(rlRect.getLocation().x +
                                            insetRect.width,
                                            rlRect.getLocation().y,
                                            rlRect.width - insetRect.width,
                                            rlRect.height);

       // area to the right of the row up to the tree width
       Rectangle tmpRect = new Rectangle(rlRect.getLocation().x + rlRect.width,
                                         rlRect.getLocation().y,
                                         getWidth() - rlRect.width,
                                         rlRect.height);

       // Handle for check box selection
       if (insetRect.contains(evt.getPoint())) {
           if (debug2) System.out.println("clicked point inside in the checkBox");
           legendNode.setChecked( !legendNode.isChecked());
           m_map.redraw();
           invalidateToc();
           // Repaints the box right away instead of waiting for the next repaint cycle.
           paintImmediately(insetRect );
           checkBoxClicked = true;

       }

       if (focusRect.contains(evt.getPoint()) ||
             tmpRect.contains(evt.getPoint()) ) {
            if (Util.isWindows()) {
               updateSelectionOnPress(evt, legendNode, rlRect);
               if (LegendNode.singleStep)
                   updateSelectionOnMetaPress(evt, legendNode, rlRect);

              }
              // Meta/Option key press
              else {

                updateSelectionOnMetaPress(evt, legendNode, rlRect);
            } // end MetaPress OS
               //Indicate the selection. This method all JTree to repaint
               invalidateToc();


          } // end if
          m_treeModel.reload();
      }

    } // end  handleLegendNodeClick


        /**
         * Windows rules, applied only to nodes in the active frame. Ctrl plus left click toggles
         * this node, Shift plus left click extends a range, a right click selects only this node
         * unless it is already selected, and a plain left click selects only this node. The flags
         * set here decide which event mouseClicked fires.
         */
        private void updateSelectionOnPress(MouseEvent evt,
                                            LegendNode layerNode,
                                            Rectangle rlRect) {
          // return immediately if the node does not belong to the active
          //dataframe
          if (!findDataFrameNode( (TreeNode) layerNode).isActive())
              return;
          // Ctrl key Press for Windows
          if (evt.isControlDown() & SwingUtilities.isLeftMouseButton(evt)) {
              if (layerNode.isSelected()) {
                  layerNode.setSelected(false);
                  deselectRequested = true;
                  if (!LegendNode.singleStep) {
                      return;
                  }
              }
              layerNode.setSelected(true);
              selectionChanged = true;

              if (!LegendNode.singleStep)
                  return;

          } // end if Ctrl Key Press

          // Shift key Up only(Windows dependent)
          if (evt.isShiftDown() & SwingUtilities.isLeftMouseButton(evt)) {
              selectRangeTo(layerNode);
              if (!LegendNode.singleStep)
                  return;

          }

          // Right Mouse Key Press
          if (SwingUtilities.isRightMouseButton(evt)) {
              // An already selected node leaves the whole selection as it is, including any other
              // selected nodes.
              if (layerNode.isSelected())
                  return; // Selection hasn't changed
              clearSelection(); // clear all selected legendNode before selecting
              layerNode.setSelected(true);
              paintImmediately(rlRect);
              this.selectionChanged = true;
              if (!LegendNode.singleStep)
                  return;

          }
          // Left Mouse Key Press
          if (SwingUtilities.isLeftMouseButton(evt)) {
              DefaultMutableTreeNode df = (DefaultMutableTreeNode) layerNode.
                  getParent();
              clearSelection(); // clear all selected legendNode before selecting
              layerNode.setSelected(true);
              paintImmediately(rlRect);
              selectionChanged = true;
          } // end if selectionActive
      } // end updateSelectionOnPress

        /**
         * Same rules as updateSelectionOnPress for other platforms, with Meta plus left click as
         * the toggle and Ctrl plus left click treated like a right click.
         */
        private void updateSelectionOnMetaPress(MouseEvent evt,
                                                LegendNode layerNode,
                                                Rectangle rlRect) {
            // return immediately if the node does not belong to the active
            //dataframe
            if (!findDataFrameNode( (TreeNode) layerNode).isActive())
                return;
            // Meta key press on non-Windows systems
            if (evt.isMetaDown() & SwingUtilities.isLeftMouseButton(evt)) {
                if (layerNode.isSelected()) {
                    layerNode.setSelected(false);
                    deselectRequested = true;
                    if (!LegendNode.singleStep) {
                        return;
                    }
                }
                layerNode.setSelected(true);
                selectionChanged = true;
                if (!LegendNode.singleStep)
                    return;

            } // end if

            // Shift key Up only
            if (evt.isShiftDown() & SwingUtilities.isLeftMouseButton(evt)) {

                selectRangeTo(layerNode);
                if (!LegendNode.singleStep)
                    return;

            }

            // Right Mouse Key and Control-Left Mouse both Down
            if (SwingUtilities.isRightMouseButton(evt) ||
                evt.isControlDown() & SwingUtilities.isLeftMouseButton(evt)) {
                if (layerNode.isSelected())
                    return; // Selection hasn't changed
                clearSelection(); // clear all selected legendNode before selecting
                layerNode.setSelected(true);
                paintImmediately(rlRect);
                this.selectionChanged = true;
                if (!LegendNode.singleStep)
                    return;

            }
            // Left Mouse Key Up only
            if (SwingUtilities.isLeftMouseButton(evt)) {

                DefaultMutableTreeNode df = (DefaultMutableTreeNode) layerNode.
                    getParent();

                clearSelection(); // clear all selected legendNode before selecting
                layerNode.setSelected(true);

                paintImmediately(rlRect);
                selectionChanged = true;
            } // end if
        } // updateSelectionOnMetaPress

        /**
         * Deselects every legend node and every data frame in all frames, firing
         * LEGENDNODE_DESELECTED for each legend node that was selected.
         */
        private final void clearSelection() {

            Enumeration enumeration = null;
            LegendNode legendNode = null;
            enumeration = m_rootNode.breadthFirstEnumeration();
            DataFrameNode dataFrame = null;

            while (enumeration.hasMoreElements()) {

               Object obj = enumeration.nextElement();
               if (obj instanceof LegendNode) {
                  legendNode = (LegendNode) obj;
                  if (legendNode.isSelected()) {
                      legendNode.setSelected(false);
                      TreeTocEvent tce = new TreeTocEvent(TreeTocEvent.LEGENDNODE_DESELECTED,
                                                          legendNode,legendNode.getParent(),
                                                          dataFrame
                                                          );
                      fireTocEvent(tce);
                      if (LegendNode.singleStep)
                          continue;

                  } // end if isSelected
               }
               if (obj instanceof DataFrameNode) {
                 dataFrame = (DataFrameNode)obj;
                 if (dataFrame.isSelected())
                   dataFrame.setSelected(false);
                  if (LegendNode.singleStep)
                      break;
               }
            }
    } // end clearSelection

        /**
         * Selects every legend node whose row lies between the lowest and highest rows of the
         * clicked node and the current selection. With rows 3 and 5 selected and row 8 clicked,
         * rows 3 to 8 end up selected. When nothing is selected, only the clicked node is.
         * Existing selections are never cleared here.
         */
        private void selectRangeTo(LegendNode layerNode) { // Java Tab selection
            int minR = Integer.MAX_VALUE; // initial selection range row number

            int maxR = -99;
            TreePath path = new TreePath(layerNode.getPath());
            int row = getRowForPath(path);

            // The clicked row seeds both bounds, so neither starting sentinel survives.
            minR = Math.min(row, minR);
            maxR = Math.max(row, maxR);

            Enumeration enumeration = m_rootNode.breadthFirstEnumeration();
            List selection = getSelectedLegendNodes();

            if (selection == null || selection.size() < 1) {
                layerNode.setSelected(true);
                selectionChanged = true;
                return;
            }

            int r = 0;
            LegendNode node = null;

            for (int i = 0; i < selection.size(); i++) {
                node = (LegendNode) selection.get(i);
                path = new TreePath(node.getPath());

                    r = getRowForPath(path); // row number of the  selected node
                    minR = Math.min(r, minR);  //

                    maxR = Math.max(r, maxR);
                    if (LegendNode.singleStep)
                        break;

            }
            if (debug2) {
              System.out.println("Selection range: minR=" + minR + " maxR=" +
                               maxR);
            }

             node = null;
            while (enumeration.hasMoreElements()) {
                Object obj = enumeration.nextElement();
                if (!(obj instanceof LegendNode))
                    continue;
                node = (LegendNode) obj;

                path = new TreePath(node.getPath());
                r = getRowForPath(path); // row number of the current node

                if ( (r <= maxR) & (r >= minR)) {
                     node.setSelected(true);
                     selectionChanged = true;

                     if (LegendNode.singleStep)
                         break;

                } // end if

            } // end while

       } // end selectRangeTo

       // For the popuop menu
       private void showPopupIfTriggered(MouseEvent event) {
           // Does nothing unless a popup is set and enabled and the event is the platform's popup
           // trigger. It then passes the nearest data-frame or legend node to the popup before
           // showing it at the pointer.
           if ( (popupMenu == null) || (!popupMenuEnabled) || (!event.isPopupTrigger()))
               return;
           TreePath path = getClosestPathForLocation(event.getX(),
               event.getY());
           if (path == null)
               return;

           DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
           if (!(node instanceof DataFrameNode ) &&
               !(node instanceof LegendNode))
               return;

           popupMenu.setClickedNode(node);
           popupMenu.show(TreeToc.this, event.getX(), event.getY());
           if (debug2)
               System.out.println("Toc$PopupMenu is shown...");
       }
   }

    /**
    * Whenever a layer is added or removed to the map, adjust the Table of contents.
    */

    private class LayerChangeListener
            extends LayerAdapter {
        /**
         * Set by setActiveDataFrame around layer swaps. While it is true, add and remove ignore
         * events; move and removeAll do not check it.
         */
        private boolean disposed = false;
        /**
         * Builds a node for the new layer in the active frame through addLegendNodeForLayer, which
         * skips layers that are not top-level.
         */
        public synchronized void add(LayerEvent event) {
            if (disposed) {
                return;
            }
            Layer layer = event.getLayer();
            addLegendNodeForLayer(layer);
        }

        /**
         * A move only changes the order, so rebuilding from map order is enough.
         */
        public synchronized void move(LayerEvent event) {
            refreshLegendNodes();
        }

        /**
         * Removes the layer's node from the active frame's legend set. A top-level layer, whose
         * parent is the Layerset, is removed directly; a layer inside a group is removed from the
         * group's node, found by the parent layer. The event names the parent that held the node,
         * and the map is redrawn afterwards.
         */
        public synchronized void remove(LayerEvent event) {
            if (disposed) {
                return;
            }
            if (debug2) {
                System.out.println(
                        "Toc$LayerManager.removed()... " + event);
            }

            Layer layer = event.getLayer();
            GroupLayer parent = event.getParent();
            LegendNode removedNode = null;
            DataFrameNode df = m_dataFrame;
            boolean removed = false;

            // The layer must have a node in the active frame's legend set, since getParent is
            // called on the result.
            removedNode = m_dataFrame.getLegendSet().getNode(layer);
            TreeNode legendParent = removedNode.getParent();

            if (parent instanceof Layerset) {
                legendParent = removedNode.getParent();
                m_dataFrame.getLegendSet().removeNode(removedNode);
                removed = true;

                if (LegendNode.singleStep) {
                    legendParent = m_dataFrame.getLegendSet().getNode(parent);
                    m_dataFrame.getLegendSet().removeNode(( (GroupLegendNode)
                        legendParent), removedNode);
                    removed = true;
                }

            } // end if
            else {
                legendParent = m_dataFrame.getLegendSet().getNode(parent);
                m_dataFrame.getLegendSet().removeNode( ( (GroupLegendNode)
                    legendParent), removedNode);
                removed = true;
            } // end else

            if (removed) {

                TreeTocEvent tce = new TreeTocEvent(TreeTocEvent.LEGENDNODE_REMOVED,
                                                    removedNode,
                                                    legendParent,
                                                    df);
                fireTocEvent(tce);
                m_treeModel.reload();
                m_map.redraw();
            }

            if (debug2) {
                System.out.println("Toc$LayerManager.removed()...end ");
            }
        } // remove

        public void dispose(boolean flag) {
            disposed = flag;
        }

        /**
         * Clears the active frame's children in the tree; the legend set is left as it is.
         */
        public void removeAll(LayerEvent event) {
            m_dataFrame.removeAllChildren();
            m_treeModel.reload();
        }

    }
    /* Handles all display scaling events
     */

    private class DisplayScaleListener
            extends DisplayAdapter {
        /**
         * Number of display operations started but not yet finished or cancelled.
         */
        int pendingCount = 0;
        private boolean disposed = false;
        /**
         * Cleared the first time pendingCount drops back to zero and not set again in this class,
         * so the refresh in adjustPendingCount runs once per listener.
         */
        private boolean active = true;
        /**
         * Scale at the last handled extent change; the starting value of -1 makes the first extent
         * event always count.
         */
        double lastScale = -1;

        public void start(DisplayEvent event) {
            adjustPendingCount(1);

        }
        public void cancel(DisplayEvent event) {
            adjustPendingCount( -1);

        }
        public void finish(DisplayEvent event) {
            adjustPendingCount( -1);
        }

        /**
         * Acts only when the map scale differs from lastScale. It may rebuild legend nodes, then
         * stores the new extent in the active frame for setActiveDataFrame to restore. An extent
         * change at an unchanged scale, such as a pan, is not stored.
         */
        public synchronized void extent(DisplayEvent event) {
            if ( (m_map.getScale() - lastScale) != 0) {
                refreshIfScaleChanged();
                // stores the display extent in the current dataframe
                m_dataFrame.setMapExtent(event.getExtent());
                lastScale = m_map.getScale();
            }
        }
        // Rebuilds the legend nodes when the out-of-scale state of a layer has changed
        private synchronized void refreshIfScaleChanged() {
            int behaviour = 0;
            boolean isRefreshNeeded;

            behaviour = getLegendOutOfScaleBehaviour();
            // The && skips the layer traversal entirely under DO_NOTHING; otherwise
            // isRefreshNeeded walks every layer.
            if ( (behaviour != TreeToc.OUT_OF_SCALE_LEGEND_DO_NOTHING) &&
                ( (isRefreshNeeded = isRefreshNeeded()) == true)) {

                dispose(true);
                refreshLegendNodes();
            }
        }
        // Counts pending display operations and refreshes once they have all ended
        private synchronized void adjustPendingCount(int change) {
            if (change > 0 && pendingCount == 0) {

            }
            pendingCount += change;
            // Only a decrement that brings the count to zero triggers the refresh. For example,
            // start, start, finish leaves 1 and waits, and the next finish or cancel brings it to
            // 0.
            if (change < 0 && pendingCount == 0 && active) {
                refreshIfScaleChanged();
                invalidateToc();
                dispose(false); // reenable;
                active = false;

            }
        }

        public void dispose(boolean flag) {
            disposed = flag;

        }

    };

    //---------------Cell editing-----------------------
    private class CellEditingHandler
            implements CellEditorListener {
        /**
         * A cancelled edit keeps the old text, so nothing needs to change.
         */
        public void editingCanceled(ChangeEvent e) {
        }

        /**
         * When a rename of a legend node ends, the node is replaced by a new node for the same
         * layer carrying the edited text, at the same index under the same parent: the frame's
         * legend set or a group node. LEGENDNODE_CHANGED then names the new node, its parent and
         * the frame. For a group parent, the frame is taken as the group's own parent.
         */
        public void editingStopped(ChangeEvent event) {

            TreeTocCellEditor cellEditor = (TreeTocCellEditor) event.
                    getSource();
            Object editingNode = cellEditor.getEditingNode();

            if (editingNode instanceof LegendNode) {

                boolean selected = false;
                boolean checked = false;

                LegendNode catNode = (LegendNode) editingNode;
                DefaultMutableTreeNode prevParent = null;
                prevParent = (DefaultMutableTreeNode) catNode.getParent();
                int index = prevParent.getIndex(catNode);
                catNode.setNodeText( (String) cellEditor.getCellEditorValue());
                LegendNode newCat = createLegendNode(catNode.getLayer());
                newCat.setNodeText( (String) cellEditor.getCellEditorValue());
                 DataFrameNode df = null;
                 TreeNode frameNode = null;
                if (prevParent instanceof DataFrameNode) {

                    df = (DataFrameNode) prevParent;
                        // Remove from dataframe node
                    df.getLegendSet().removeNode(catNode);
                    df.getLegendSet().insertNode(newCat, index);
                    frameNode = prevParent;
                   }
                 // Remove from a subtree
                else {
                   ( (GroupLegendNode) prevParent).removeNode(catNode);
                   (
                           (GroupLegendNode) prevParent).insertNode(newCat,
                           index);
                   frameNode = prevParent.getParent();
                }
                // Keep the selection and visibility state of the new cat node

                    selected = catNode.isSelected();
                    checked = catNode.isChecked();

                // The selection and check state read from the old node are applied to the new one
                // after the reload, so a rename changes neither what is selected nor what is
                // drawn.
                m_treeModel.reload(newCat);
                newCat.setSelected(selected);
                newCat.setChecked(checked);


                invalidateToc();
                TreeTocEvent tce = new TreeTocEvent(TreeTocEvent.LEGENDNODE_CHANGED,
                        newCat, prevParent, frameNode);
                fireTocEvent(tce);
                if (debug2) {
                    System.out.println("stop editing...");
                }

            } // end if instanec of LegendNode

        } // end editingStopped

    } // end CellEditingHandler

   /**
    * Sets needRefresh when any feature layer's legend node in the active frame reports a changed
    * scale, is disabled, or belongs to a layer that is out of range at the map's scale. The flag
    * only accumulates during a traversal, so one walk answers for all layers until
    * initLayerVisitor resets it.
    */
   private class LayerRefreshVisitor implements LayerVisitor {
     boolean needRefresh = false;
     public boolean visiting(Layer layer) {
         if (layer instanceof FeatureLayer) {
           LegendNode legendNode = null;

           legendNode = findLegendNode(layer);
           if (legendNode != null && legendNode instanceof FeatureLegendNode) {
               needRefresh |= ( (FeatureLegendNode) legendNode).hasScaleChanged();
        // Refresh when the legend node is disabled or the layer is out of scale range
        needRefresh |= !(legendNode.isNodeEnabled() & isLayerVisibleAtScale(layer));

      }
         } // end FeatureLayer

         return true;
      } // end visiting()
      public boolean isNeedRefresh() {return needRefresh;}
      public void initLayerVisitor() {needRefresh =false;}
   } // end LayerRefreshVisitor

   /**
    * Copies JTree expand and collapse actions on legend nodes into the nodes' own expanded status.
    * Data-frame expansion is handled separately, by the plus-sign click handling.
    */
   private class TreeExpansionHandler
           implements TreeExpansionListener {
       private boolean ignoreEvents = false;

       public void treeExpanded(TreeExpansionEvent event) {
           if (ignoreEvents)
               return;

           TreePath path = event.getPath();
           Object node = path.getLastPathComponent();
           if (node instanceof LegendNode) {
               LegendNode legendNode = (LegendNode) node;
               legendNode.setExpandedStatus(true);
               if (debug2) {
                   System.out.println(
                           "Toc$LegendNodeExpandListener.treeExpanded()...[LegendNode] " +
                           legendNode.getLayer().getName() + " [status]=" +
                           legendNode.getExpandedStatus());
               }
           }
       }

       public void treeCollapsed(TreeExpansionEvent event) {
           if (ignoreEvents)
               return;
           TreePath path = event.getPath();
           Object node = path.getLastPathComponent();
           if (node instanceof LegendNode) {

               LegendNode legendNode = (LegendNode) node;
               legendNode.setExpandedStatus(false);
               if (debug2) {
                   System.out.println(
                           "Toc@LegendNodeExpandListener.treeCollapsed()...[LegendNode] " +
                           legendNode.getLayer().getName() + " [status]=" +
                           legendNode.getExpandedStatus());
               }
           }
       }

   }

      /**
       * Climbs the parents until it reaches a data frame. The node must lie below one, since a
       * null parent would be dereferenced on the way up.
       */
      private DataFrameNode findDataFrameNode(TreeNode node) {
        DataFrameNode dfNode = null;
        TreeNode parent = null;
        if (node instanceof DataFrameNode)
            return (DataFrameNode) node;

        parent = node.getParent();
        while (!(parent instanceof DataFrameNode)) {
            parent = parent.getParent();
            if (LegendNode.singleStep) break;
        }
        dfNode = (DataFrameNode) parent;
        return dfNode;
    }
    /**
     * Breadth-first search of the subtree for any selected legend node, returning true at the
     * first one found.
     */
    private boolean hasSelectedLegendNode(DefaultMutableTreeNode node) {
             Object legendObj = null;
             LegendNode legendNode = null;
             Enumeration enumeration = node.breadthFirstEnumeration();

             while (enumeration.hasMoreElements()) {

               legendObj = enumeration.nextElement();
               if (legendObj instanceof LegendNode) {
                 legendNode = (LegendNode) legendObj;
                 if (legendNode.isSelected()) {
                   return true;

                 }
               }
               if (LegendNode.singleStep) break;

             } // end while
           return false;

         }
    /**
     * Returns the node itself if it is a group, otherwise the nearest enclosing group. Starting at
     * a data frame, or reaching one before any group, yields null.
     */
    private GroupLegendNode findGroupLegendNode(TreeNode node) {

            GroupLegendNode gNode = null;
            TreeNode parent = null;

            if (node instanceof GroupLegendNode) {
                return (GroupLegendNode) node;
            }
            else if (node instanceof DataFrameNode) {

                return null;
            }

            parent = node.getParent();
            while (!(parent instanceof GroupLegendNode)) {
                if (parent instanceof DataFrameNode) {

                    return null;
                }
                parent = parent.getParent();
                if (LegendNode.singleStep) break;
            }
            gNode = (GroupLegendNode) parent;
            return gNode;
        }

  }
