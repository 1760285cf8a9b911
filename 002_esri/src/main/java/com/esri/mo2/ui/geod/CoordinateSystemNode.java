/*
 * A leaf in the category tree that pairs a displayed description with the key of one coordinate
 * system row, and gets its table name from its parent.
 */
package com.esri.mo2.ui.geod;

import java.util.Enumeration;

/**
 * A leaf node in the category tree, holding the key of a coordinate system
 * row.
 */

class CoordinateSystemNode extends CatalogNode {
    private String key;

    public String getKey() {
        return key.toString();
    }

    /**
     * Works only when the parent is a TableNode; with any other parent the cast fails.
     */
    public String getTable() {
        return ((TableNode) getParent()).getTable();
    }

    public CoordinateSystemNode(String string, CatalogNode node, String key) {
        super(string, node);
        this.key = new String(key);
    }

    public CoordinateSystemNode(String string, CatalogNode node, String label,
                                String key) {
        super(string, node, label);
        this.key = new String(key);
    }

    /**
     * Returns null rather than an empty enumeration, in line with getAllowsChildren being false.
     */
    public Enumeration children() {
        return null;
    }

    public boolean getAllowsChildren() {
        return false;
    }

    public boolean isLeaf() {
        return true;
    }

    public int getChildCount() {
        return 0;
    }
}
