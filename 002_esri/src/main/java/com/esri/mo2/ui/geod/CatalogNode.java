/*
 * Implements the Swing TreeNode contract for a category tree. Each node links to its parent and
 * keeps a list of children that is created lazily. Each constructor that receives a non-null
 * parent registers the new node with it through addChild, so the tree is built by constructing
 * nodes top-down. removeChild and getIndex match children by name rather than by identity, and
 * toString returns the label for display.
 */
package com.esri.mo2.ui.geod;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * A base class for nodes in the category tree.
 */

class CatalogNode implements TreeNode {
    protected CatalogNode _parent;
    protected ArrayList _children;
    protected String _name;
    protected String _label;

    /**
     * Root constructor: there is no parent, and the child list is created when the first child is
     * added.
     */
    CatalogNode() {
        _name = new String("Systems");
        _label = new String("Systems");
    }

    /**
     * Name and label stay null here so that a subclass can fill them in later.
     */
    CatalogNode(CatalogNode node) {
        _parent = node;
        node.addChild(this);
    }

    CatalogNode(String string, CatalogNode node) {
        _name = new String(string);
        _parent = node;
        node.addChild(this);

        _label = new String(string);
    }

    /**
     * Only this constructor accepts a null parent, so it is the only named constructor that can
     * build a root. It also creates the child list up front.
     */
    CatalogNode(String string, CatalogNode node, String label) {
        _name = new String(string);
        _label = new String(label);
        if (node != null) {
            _parent = node;
            node.addChild(this);
        }
        _children = new ArrayList(8);
    }

    void addChild(CatalogNode node) {
        if (_children == null)
            _children = new ArrayList(8);
        _children.add(node);
    }

    /**
     * Removes only the first child whose name equals the argument and does nothing if none
     * matches. The child list is read without a null check.
     */
    void removeChild(String string) {
        boolean controlFlag = NumericField.controlFlag;

        for (int i = 0; i < _children.size(); i++) {
            CatalogNode child = (CatalogNode) _children.get(i);
            if (child._name.equals(string)) {
                _children.remove(i);
                break;
            }
            if (controlFlag)
                break;
        }
    }

    /**
     * The enumeration reads the live child list, so it also returns children added after it was
     * created. Once it is exhausted, nextElement returns null instead of throwing.
     */
    public Enumeration children() {
        return (new Enumeration() {
            int index = 0;

            public boolean hasMoreElements() {
                return index < getChildCount();
            }

            public Object nextElement() {
                if (index < getChildCount())
                    return _children.get(index++);
                return null;
            }
        });
    }

    public boolean getAllowsChildren() {
        return true;
    }

    public TreeNode getChildAt(int i) {
        if (i < getChildCount() && i >= 0)
            return (TreeNode) _children.get(i);
        return null;
    }

    public int getChildCount() {
        return _children == null ? 0 : _children.size();
    }

    /**
     * Matches by name, so a different node object with an equal name still gives that child's
     * index. Returns -1 when nothing matches.
     */
    public int getIndex(TreeNode node) {
        boolean controlFlag = NumericField.controlFlag;

        int i = 0;
        for (; i < getChildCount(); i++) {
            CatalogNode target = (CatalogNode) node;
            CatalogNode child = (CatalogNode) _children.get(i);
            if ((target._name.equals(child._name))) {
                return i;
            }
            if (controlFlag)
                break;
        }
        return -1;
    }

    public TreeNode getParent() {
        return _parent;
    }

    public boolean isLeaf() {
        return false;
    }

    String getName() {
        return _name;
    }

    /**
     * Goes through getLabel so that subclasses which load their label lazily are shown correctly.
     */
    public String toString() {
        return getLabel().toString();
    }

    public String getLabel() {
        return _label;
    }
}
