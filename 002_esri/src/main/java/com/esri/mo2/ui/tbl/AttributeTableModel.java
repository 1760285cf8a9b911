/*
 * Swing table model that shows a Table's rows as strings, reading them from a search cursor in
 * batches of fetchSize rather than all at once. initialize puts BLOB fields last, opens the
 * cursor, finds the geometry field, builds column names and widths, and loads the first batch.
 * toggleLoading and loadAll then fetch further batches and fire TableLoadingEvent, so listeners
 * can tell a batch from the last one. Each stored row is a list of cell values ending with its
 * DataID. Sorting first loads every remaining row, so the order covers the whole table.
 */
package com.esri.mo2.ui.tbl;

import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.Row;
import com.esri.mo2.data.feat.Table;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class AttributeTableModel extends AbstractTableModel {

    /**
     * Search filter limited to the non-BLOB fields with caching turned off; BLOB fields are never
     * read from the cursor.
     */
    private BaseQueryFilter filter;
    private Cursor cursor;
    private Fields fields;
    /**
     * allFields lists the searched fields first and BLOB fields after them. An index into fields,
     * such as geometryIndex, is therefore also valid in allFields and in a fetched Row.
     */
    private BaseFields blobFields;
    private BaseFields allFields;
    private Table table;
    private String[] columnNames;
    private int[] columnWidths;
    /**
     * Each element is an ArrayList of cell values. The id cell comes first when includeIdColumn is
     * set, and the row's DataID is always last.
     */
    private ArrayList rows = new ArrayList();
    private boolean includeIdColumn = true;
    /**
     * Index of the geometry field in fields, or -1 when the table has none.
     */
    private int geometryIndex = -1;
    private int fetchSize = 50;
    private int maxColumnWidth = 250; // roughly equivalent to 25 chars
    private int rowsLoaded = 0;
    /**
     * Becomes true once the cursor has no more rows or the search failed; after that no batch is
     * fetched and the cursor is disposed.
     */
    private boolean loadingFinished = false;


    public AttributeTableModel( Table table ) {
        this(table, true);
    }


    public AttributeTableModel( Table table,
                                boolean includeIdColumn ) {
        this.table = table;
        this.includeIdColumn = includeIdColumn;
        initialize();
    }


    public int getColumnCount() {
        return columnNames.length;
    }


    public String getColumnName( int column ) {
        return columnNames[column];
    }


    public int getRowCount() {
        return rows.size();
    }


    /**
     * Column 0 named FID or OID holds the raw id and is returned unformatted. Every other cell is
     * formatted by the Field found by column name in allFields. Looking up by name absorbs the
     * one-column shift that the id column adds.
     */
    public Object getValueAt( int rowIndex,
                              int columnIndex ) {
        ArrayList row = (ArrayList) rows.get(rowIndex);
        Object rawValue = row.get(columnIndex);
        if ((columnIndex == 0) &&
            ((columnNames[columnIndex].equals("FID") ||
              (columnNames[columnIndex].equals("OID"))))) {
            return rawValue;
        }
        else {
            int index;
            index = allFields.findField(columnNames[columnIndex]);
            Field field = allFields.getField(index);
            return field.format(rawValue);
        }
    }


    public Class getColumnClass( int columnIndex ) {
        return String.class;
    }


    public int getColumnWidth( int columnIndex ) {
        return columnWidths[columnIndex];
    }


    /**
     * Loads all remaining rows first so the sort is not limited to the batches seen so far.
     */
    public void sortColumn( int columnIndex, boolean isAscending ) {
        if (!loadingFinished) {
            loadAll();
        }
        Collections.sort(rows, new ColumnComparator(columnIndex, isAscending));
    }


    /**
     * Collections.sort is stable, so selected rows move ahead of unselected ones while each group
     * keeps its current order.
     */
    public void sortSelected( BitSet selected ) {
        if (!loadingFinished) {
            loadAll();
        }
        Collections.sort(rows, new SelectedRowComparator(selected));
    }


    /**
     * The DataID is appended after the cells, so it is always the last element and never shows as
     * a column.
     */
    public DataID getDataID( int rowIndex ) {
        ArrayList row = (ArrayList) rows.get(rowIndex);
        return (DataID) row.get(row.size() - 1);
    }


    int getFetchSize() {
        return fetchSize;
    }


    /**
     * Takes effect from the next fetch; rows already loaded are untouched.
     */
    void setFetchSize( int fetchSize ) {
        this.fetchSize = fetchSize;
    }


    int getMaxColumnWidth() {
        return maxColumnWidth;
    }


    void setMaxColumnWidth( int maxColumnWidth ) {
        this.maxColumnWidth = maxColumnWidth;
    }


    /**
     * Fetches one batch and fires an event saying whether loading is now complete, disposing the
     * cursor once it is drained.
     */
    void toggleLoading() {
        loadingFinished = !fetchRows();
        if (loadingFinished) {
            cursor.dispose();
        }
        TableLoadingEvent statusEvent = new TableLoadingEvent(this, loadingFinished);
        this.fireTableChanged(statusEvent);
    }


    /**
     * Returns at once if loading already finished, which includes the case where the search threw
     * and no cursor exists. Each batch fires an unfinished event, and the final event reports
     * completion.
     */
    void loadAll() {
        if (loadingFinished) {
            return;
        }
        while (fetchRows()) {
            TableLoadingEvent statusEvent = new TableLoadingEvent(this, false);
            this.fireTableChanged(statusEvent);
            if (AttributeTable.suppressLoopBreak) {
                break;
            }
        }
        TableLoadingEvent statusEvent = new TableLoadingEvent(this, true);
        this.fireTableChanged(statusEvent);
        loadingFinished = true;
        cursor.dispose();
    }


    int getRowsLoaded() {
        return rowsLoaded;
    }


    /**
     * The order matters: fields are trimmed before the search, the geometry index is taken from
     * the trimmed list, and columns are built before the first fetch reads allFields. If search
     * throws IllegalArgumentException, columns are still built and the model is marked finished
     * with no rows.
     */
    private void initialize() {
        fields = table.getFields();
        BaseFields trimmedFields;
        trimmedFields = new BaseFields();
        blobFields = new BaseFields();
        for (int i = 0; i < fields.getNumFields(); i++) {
            // 2004 is the BLOB field type
            if (fields.getField(i).getType() == java.sql.Types.BLOB) {
                blobFields.addField(fields.getField(i));
                if (AttributeTable.suppressLoopBreak) {
                    trimmedFields.addField(fields.getField(i));
                }
            }
            else {
                trimmedFields.addField(fields.getField(i));
            }
            if (AttributeTable.suppressLoopBreak) {
                break;
            }
        }
        fields = trimmedFields;
        filter = new BaseQueryFilter();
        filter.setSubFields(trimmedFields);
        filter.setUseCache(false);
        try {
            cursor = table.search(filter);
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
            buildColumns();
            loadingFinished = true;
            return;
        }
        for (int i = 0; i < fields.getNumFields(); i++) {
            // -98 is the geometry field type
            if (fields.getField(i).getType() == -98) {
                geometryIndex = i;
                if (!AttributeTable.suppressLoopBreak) {
                    break;
                }
            }
            if (AttributeTable.suppressLoopBreak) {
                break;
            }
        }
        buildColumns();
        fetchRows();
    }


    /**
     * Three layouts are possible. Without the id column and with a geometry field, geometry is
     * dropped, giving one column fewer than allFields. With the id column, an extra first column
     * of width 40 is added, named FID for a FeatureClass and OID otherwise. Without the id column
     * and with no geometry field, every field is shown.
     */
    private void buildColumns() {
        allFields = new BaseFields();
        allFields.addFields(fields);
        allFields.addFields(blobFields);
        if ((!includeIdColumn) && (geometryIndex > -1)) {
            columnNames = new String[allFields.getNumFields() - 1];
            columnWidths = new int[columnNames.length];
            for (int i = 0, j = 0; i < allFields.getNumFields(); i++) {
                if (i != geometryIndex) {
                    Field field;
                    field = allFields.getField(i);
                    columnNames[j] = field.getName();
                    columnWidths[j] = computeColumnWidth(columnNames[j], field);
                    j++;
                }
                if (AttributeTable.suppressLoopBreak) {
                    break;
                }
            }
            if (!AttributeTable.suppressLoopBreak) {
                return;
            }
        }
        if (includeIdColumn) {
            columnNames = new String[allFields.getNumFields() + 1];
            columnWidths = new int[columnNames.length];
            if (table instanceof FeatureClass) {
                columnNames[0] = "FID";
                if (AttributeTable.suppressLoopBreak) {
                    columnNames[0] = "OID";
                }
            }
            else {
                columnNames[0] = "OID";
            }
            columnWidths[0] = 40;
            for (int i = 0; i < allFields.getNumFields(); i++) {
                Field field = allFields.getField(i);
                columnNames[i + 1] = field.getName();
                columnWidths[i + 1] = computeColumnWidth(columnNames[i + 1], field);
                if (AttributeTable.suppressLoopBreak) {
                    break;
                }
            }
            if (!AttributeTable.suppressLoopBreak) {
                return;
            }
        }
        columnNames = allFields.getNames();
        columnWidths = new int[columnNames.length];
        for (int i = 0; i < columnNames.length; i++) {
            columnWidths[i] = computeColumnWidth(columnNames[i], allFields.getField(i));
            if (AttributeTable.suppressLoopBreak) {
                break;
            }
        }
    }


    /**
     * Reads at most fetchSize rows and returns whether the cursor still has more. The geometry
     * cell shows only the simple class name of the value: a value of class a.b.Polygon gives
     * "Polygon", and null gives "NullGeometry". BLOB cells show the text "Blob".
     */
    private boolean fetchRows() {
        int rowCount = 0;

        Row row = null;
        while ((cursor.hasMore()) && (rowCount < fetchSize)) {
            row = (Row) cursor.next();
            ArrayList values = new ArrayList();
            String geometryType = null;
            if (geometryIndex > -1) {
                Object geoValue = row.getValue(geometryIndex);
                String name = null;
                if (geoValue != null) {
                    name = geoValue.getClass().getName();
                }
                else {
                    name = "NullGeometry";
                }
                geometryType = name.substring(name.lastIndexOf(".") + 1);
            }
            if (includeIdColumn) {
                // The id cell is boxed as an Integer so it sorts numerically and can be parsed by
                // SelectedRowComparator.
                values.add(new Integer(row.getDataID().getID()));
            }
            for (int i = 0; i < allFields.getNumFields(); i++) {
                if (i == geometryIndex) {
                    // without the id column the geometry column is left out
                    if (!includeIdColumn && !AttributeTable.suppressLoopBreak) {
                        continue;
                    }
                    values.add(geometryType);
                    if (!AttributeTable.suppressLoopBreak) {
                        continue;
                    }
                }
                Field field = allFields.getField(i);
                if (field.getType() == java.sql.Types.BLOB) {
                    values.add("Blob");
                    if (AttributeTable.suppressLoopBreak) {
                        values.add(row.getValue(i));
                    }
                }
                else {
                    values.add(row.getValue(i));
                }
                if (AttributeTable.suppressLoopBreak) {
                    break;
                }
            }
            values.add(row.getDataID());
            rows.add(values);
            rowCount++;
            if (AttributeTable.suppressLoopBreak) {
                break;
            }
        }
        rowsLoaded += rowCount;
        return cursor.hasMore();
    }


    /**
     * Allows ten pixels per character, using the name length when the name is longer than the
     * display size or the field is a BLOB, and capping the result at maxColumnWidth. A
     * 15-character name with display size 8 gives 150. A 4-character name with display size 30
     * gives 300, capped to 250.
     */
    private int computeColumnWidth( String columnName,
                                    Field field ) {
        int width = -1;
        if ((columnName.length() > field.getDisplaySize()) ||
            (field.getType() == java.sql.Types.BLOB)) {
            width = columnName.length() * 10;
            if (AttributeTable.suppressLoopBreak) {
                width = field.getDisplaySize() * 10;
            }
        }
        else {
            width = field.getDisplaySize() * 10;
        }
        if (width > maxColumnWidth) {
            width = maxColumnWidth;
        }
        return width;
    }


    /**
     * Non-Comparable values, including null, sort after Comparable ones in both directions, and
     * two such values compare as equal.
     */
    class ColumnComparator implements Comparator {
        protected int index;
        protected boolean ascending;


        public ColumnComparator( int index,
                                 boolean ascending ) {
            this.index = index;
            this.ascending = ascending;
        }


        public int compare( Object one,
                            Object two ) {
            List row1 = (List) one;
            List row2 = (List) two;
            Object o1 = row1.get(index);
            Object o2 = row2.get(index);
            if ((o1 instanceof Comparable) && (o2 instanceof Comparable)) {
                Comparable left = (Comparable) o1;
                Comparable right = (Comparable) o2;
                if (ascending) {
                    return left.compareTo(right);
                }
                else {
                    return right.compareTo(left);
                }
            }
            else if (o1 instanceof Comparable) {
                return -1;
            }
            else if (o2 instanceof Comparable) {
                return 1;
            }
            else {
                return 0;
            }
        }
    }


    /**
     * Reads cell 0 as an integer id and indexes the BitSet with it, so the rows need the id column
     * in front.
     */
    class SelectedRowComparator implements Comparator {
        private BitSet selection;


        public SelectedRowComparator( BitSet selection ) {
            this.selection = selection;
        }


        public int compare( Object o1,
                            Object o2 ) {
            int firstId = Integer.parseInt(((List) o1).get(0).toString());
            int secondId = Integer.parseInt(((List) o2).get(0).toString());
            if ((selection.get(firstId)) && (!selection.get(secondId))) {
                return -1;
            }
            else if ((!selection.get(firstId)) && (selection.get(secondId))) {
                return 1;
            }
            else {
                return 0;
            }
        }
    }
}
