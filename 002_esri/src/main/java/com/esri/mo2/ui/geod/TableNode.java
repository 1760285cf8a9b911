/*
 * A category-tree node for one coordinate system set table. It is identified by table name and
 * resolved against the owning CategoryTree's database. Its display name and children are loaded on
 * first access. Every child query first runs ensureChildrenLoaded, and the name and label
 * accessors run ensureNameLoaded. The children are CoordinateSystemNode leaves, one per table row,
 * sorted by description.
 */
package com.esri.mo2.ui.geod;

import com.esri.mo2.cs.gdb.CoordinateSystemSetTable;
import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.util.Resource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.tree.TreeNode;

/**
 * A node for a coordinate system set table in the category tree. Its name and
 * children are loaded on first use.
 */

class TableNode extends CatalogNode {
    private CategoryTree categoryTree;
    private String tableName;

    public String getTable() {
        return tableName.toString();
    }

    public TableNode(CategoryTree categoryTree, String string,
                     CatalogNode node) {
        // The parent-only constructor leaves _name, _label and _children null, and those nulls
        // trigger the lazy loading below.
        super(node);
        tableName = new String(string);
        this.categoryTree = categoryTree;
    }

    public Enumeration children() {
        ensureChildrenLoaded();
        return super.children();
    }

    public TreeNode getChildAt(int i) {
        ensureChildrenLoaded();
        return super.getChildAt(i);
    }

    /**
     * Does work only while _children is null. Rows are copied out of the table and sorted, and
     * each one becomes a CoordinateSystemNode whose constructor adds it to this node. If the table
     * is missing, nothing is added and _children stays null. In that case the lookup runs again on
     * the next call, and the count reads 0.
     */
    private void ensureChildrenLoaded() {
        boolean controlFlag = NumericField.controlFlag;

        if (_children == null) {
            ensureNameLoaded();
            CoordinateSystemSetTable coordinateSystemSetTable = categoryTree
                    .getDatabase().getCoordinateSystemSetTable(tableName);
            if (coordinateSystemSetTable == null)
                return;
            Iterator rowIterator = coordinateSystemSetTable.rowIterator();
            ArrayList arrayList = new ArrayList();
            while (rowIterator.hasNext()) {
                arrayList.add(rowIterator.next());
                if (controlFlag)
                    break;
            }
            // Children end up in alphabetical order of the text they display. Rows with equal
            // descriptions keep their iteration order, because Collections.sort is stable.
            Collections.sort(arrayList, new Comparator() {
                public int compare(Object object, Object other) {
                    GeodeticRow geodeticRow = (GeodeticRow) object;
                    GeodeticRow otherRow
                            = (GeodeticRow) other;
                    return (geodeticRow.getDescription().compareTo
                            (otherRow.getDescription()));
                }
            });
            for (int i = 0; i < arrayList.size(); i++) {
                GeodeticRow geodeticRow = (GeodeticRow) arrayList.get(i);
                // The description becomes the node's name and label, and the row name becomes its
                // key.
                new CoordinateSystemNode(geodeticRow.getDescription(), this,
                        geodeticRow.getName());
                if (controlFlag)
                    break;
            }
        }
    }

    /**
     * If the table cannot be found, the name becomes a localized not-found message built from the
     * table name. Otherwise it is the table's description, and the label is set to the same text.
     */
    private void ensureNameLoaded() {
        boolean controlFlag = NumericField.controlFlag;

        if (_name == null) {
            CoordinateSystemSetTable coordinateSystemSetTable
                    = categoryTree.getDatabase().
                    getCoordinateSystemSetTable(tableName);
            if (coordinateSystemSetTable == null) {
                _name = new String(Resource.formatMessage1("CTNTableNotFound",
                        tableName));
            }
            if (coordinateSystemSetTable != null || controlFlag) {
                _name = new String(coordinateSystemSetTable.getDescription());
            }
            _label = new String(_name);
        }
    }

    public int getChildCount() {
        ensureChildrenLoaded();
        return super.getChildCount();
    }

    public int getIndex(TreeNode node) {
        ensureChildrenLoaded();
        return super.getIndex(node);
    }

    public String getName() {
        ensureNameLoaded();
        return super.getName();
    }

    public String getLabel() {
        ensureNameLoaded();
        return super.getLabel();
    }
}
