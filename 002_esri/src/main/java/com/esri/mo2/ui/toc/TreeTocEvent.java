package com.esri.mo2.ui.toc;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.tree.TreeNode;

/**
 * Root event class for all {@link TreeTocListener}s.
 * Useful TreeTocEvent info includes:
 * - {@link #getId ID} to indicate which event action occurred.
 * - {@link #getSource Source node} to get the tree toc node involved in the event.
 * - {@link #getEvent Mouse event} to get the MouseEvent that triggered this action.
 * - {@link #getDataFrameNode Data frame owner node} to get the data frame node that
 * owns the node involved in the event.
 * - {@link #getParentNode Parent node} to get the parent node involved in the event.
 *
 * @see TreeToc
 */
public class TreeTocEvent extends EventObject {

    /**
     * Holds one of the constants below. The constructor stores any int without checking it.
     */
    private int eventType;
    private TreeNode node;
    private MouseEvent mouseEvent;
    private TreeNode dataFrameNode;
    private TreeNode parentNode;

    //Event type constants:
    public static final int CHECK = 0;
    public static final int CLICK = 1;
    public static final int SWATCH = 2;
    public static final int LEGENDNODEADDED = 3;
    /**
     * Each underscore name has the same value as the name before it, so a switch can use only one
     * spelling of each pair.
     */
    public static final int LEGENDNODE_ADDED = LEGENDNODEADDED;
    public static final int LEGENDNODEREMOVED = 4;
    public static final int LEGENDNODE_REMOVED = LEGENDNODEREMOVED;
    public static final int LEGENDNODEMOVED = 5;
    public static final int LEGENDNODE_MOVED = LEGENDNODEMOVED;
    public static final int LEGENDNODECHANGED = 6;
    public static final int LEGENDNODE_CHANGED = LEGENDNODECHANGED;
    /**
     * SELECTED and DESELECTED have only the underscore spelling.
     */
    public static final int LEGENDNODE_SELECTED = 7;
    public static final int LEGENDNODE_DESELECTED = 8;
    //*******************
    // Constructors
    //*******************
    public TreeTocEvent(int type, TreeNode source) {
        // EventObject rejects a null source with IllegalArgumentException, so every event needs a
        // node.
        super(source);

        eventType = type;
        // The same reference backs getSource and getNode, and the field is never reassigned.
        node = source;
    }

    //*******************
    // Accessors
    //*******************
    /**
     * Identifier for event type to indicate which tree toc action occurred.
     * Valid Event Types:
     * <ul>
     * <li> {@link com.esri.mo2.ui.toc.TreeTocEvent#CHECK} <br>
     * The CHECK action occurs when a node's visibility checkbox is clicked. If CHECK
     * is the action event type, the tree toc node involved can be referenced
     * by {@link #getSource}
     * </li>
     * <li> {@link com.esri.mo2.ui.toc.TreeTocEvent#CLICK} <br>
     * The CLICK action occurs when a node is clicked (inclusive of node checks).
     * If CLICK is the action event type, the tree toc node involved can be referenced
     * by {@link #getSource}
     * </li>
     * <li> {@link com.esri.mo2.ui.toc.TreeTocEvent#SWATCH} <br>
     * The SWATCH action occurs when a swatch is clicked.
     * If SWATCH is the action event type, the data frame node involved with the clicked
     * legend swatch can be referenced by {@link #getDataFrameNode}
     *  and the parent node involved can be found by {@link #getParentNode}. The leaf
     *  node involved can be referenced with {@link #getNode}
     * </li>
     * <li> {@link com.esri.mo2.ui.toc.TreeTocEvent#LEGENDNODE_ADDED LEGENDNODEADDED} <br>
     * The LEGENDNODE_ADDED action occurs when a legend class node is added to the toc.
     * If LEGENDNODE_ADDED is the action event type, the legend class node involved
     * with the ADD operation can be found by {@link #getNode}. Contextual information
     * can be found in the source node, data frame node ({@link #getDataFrameNode}),
     * and parent node ({@link #getParentNode}).
     * </li>
     * <li> {@link com.esri.mo2.ui.toc.TreeTocEvent#LEGENDNODE_REMOVED LEGENDNODEREMOVED} <br>
     * The LEGENDNODE_REMOVED action occurs when a legend class node is removed from the toc.
     * If LEGENDNODE_REMOVED is the action event type, the legend class node involved
     * with the REMOVE operation can be found by {@link #getNode}. Contextual information
     * can be found in the source node, data frame node ({@link #getDataFrameNode}), and
     * parent node ({@link #getParentNode}).
     * </li>
     * <li> {@link com.esri.mo2.ui.toc.TreeTocEvent#LEGENDNODE_MOVED LEGENDNODEMOVED} <br>
     * The LEGENDNODE_MOVED action occurs when a legend class node is moved to another
     * position in the toc, though the parent nodes may be different.
     * If LEGENDNODE_MOVED is the action event type, the legend class node involved
     * with the MOVE operation can be found by {@link #getNode}. Contextual information
     * can be found in the source node, data frame node ({@link #getDataFrameNode}),
     * and parent node ({@link #getParentNode}).
     * </li>
     * <li> {@link com.esri.mo2.ui.toc.TreeTocEvent#LEGENDNODE_CHANGED LEGENDNODECHANGED} <br>
     * The LEGENDNODE_CHANGED action occurs when a legend class node is modified in the toc.
     * If LEGENDNODE_CHANGED is the action event type, the legend class node involved
     * with the CHANGED operation can be found by {@link #getNode}. Contextual information
     * can be found in the source node, data frame node ({@link #getDataFrameNode}),
     * and parent node ({@link #getParentNode}).
     * </li>
     * <li> {@link com.esri.mo2.ui.toc.TreeTocEvent#LEGENDNODE_SELECTED LEGENDNODESELECTED} <br>
     * The LEGENDNODE_SELECTED action occurs when a legend class node is selected in the toc.
     * If LEGENDNODE_SELECTED is the action event type, the legend class node involved
     * with the selection can be found by {@link #getNode}. Contextual information
     * can be found in the source node, data frame node ({@link #getDataFrameNode}),
     * and parent node ({@link #getParentNode}).
     * </li>
     * <li> {@link com.esri.mo2.ui.toc.TreeTocEvent#LEGENDNODE_DESELECTED LEGENDNODEDESELECTED} <br>
     * The LEGENDNODE_DESELECTED action occurs when a legend class node is deselected in the toc.
     * If LEGENDNODE_DESELECTED is the action event type, the legend class node involved
     * with the deselection can be found by {@link #getNode}. Contextual information
     * can be found in the source node, data frame node ({@link #getDataFrameNode}),
     * and parent node ({@link #getParentNode}).
     * </li>
     * </ul>
     */
    public int getId() {
        return eventType;
    }

    /**
     * The tree toc node involved in the event.
     */
    public Object getSource() {
        // Returns the node field rather than EventObject's copy of the source. Both hold the same
        // reference set in the constructor.
        return node;
    }

    /**
     * getNode() is the same as getSource()
     */
    public TreeNode getNode() {
        return node;
    }

     /**
      * getEvent() gets the MouseEvent that triggered this action.
      */
    public MouseEvent getEvent() {
        // Null unless setEvent was called, because neither constructor takes a mouse event.
        return mouseEvent;
    }

    public void setEvent(MouseEvent mouse) {
        mouseEvent = mouse;
    }

     /**
      * setDataFrameNode sets the data frame owner node.
      */
    public void setDataFrameNode(TreeNode node) {
        dataFrameNode = node;
    }

    /**
     * Get the data frame owner node.
     */
    public TreeNode getDataFrameNode() {
        // Null for events built with the two-argument constructor unless setDataFrameNode was
        // called.
        return dataFrameNode;
    }

    /**
      * setParentNode sets the parent node involved with the event.
      */
    public void setParentNode(TreeNode node) {
        parentNode = node;
    }

    /**
     * Get the parent node involved with the event.
     */
    public TreeNode getParentNode() {
        // Null for events built with the two-argument constructor unless setParentNode was called.
        return parentNode;
    }

    /*
     * Constructors
     */
    public TreeTocEvent(int type, TreeNode eventNode, TreeNode parent, TreeNode dataFrameNode) {
        // Delegates so the null-source check and the type assignment happen in one place.
        this(type, eventNode);
        // this. is needed because the parameter shadows the field of the same name.
        this.dataFrameNode = dataFrameNode;
        this.parentNode = parent;
    }
}
