/*
 * Shows the rows of a data Table in a Swing grid with a count of selected rows. Right-clicking a
 * column header opens a menu that sorts that column or exports the layer's selected features to
 * CSV, DBF or TXT. The AttributeTableModel supplies the rows, and column 0 holds each row's
 * numeric ID. The sort actions, getSelectedIdSet and selectRows use that ID to reselect the same
 * records after a sort reorders the rows. Once updateSelected binds a FeatureLayer, grid
 * selections go to the layer through valueChanged and applySelectionToLayer, and rowDataIds maps
 * IDs back to DataID objects. Most loops read the static suppressLoopBreak first and, when it is
 * true, stop after one pass.
 */
package com.esri.mo2.ui.tbl;

import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.data.feat.BaseSelectionSet;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.data.feat.Table;
import com.esri.mo2.file.csv.CSVColumn;
import com.esri.mo2.file.csv.CSVFileFilter;
import com.esri.mo2.file.csv.CSVRow;
import com.esri.mo2.file.csv.CSVWriter;
import com.esri.mo2.file.csv.TXTColumn;
import com.esri.mo2.file.csv.TXTFileFilter;
import com.esri.mo2.file.csv.TXTRow;
import com.esri.mo2.file.csv.TXTWriter;
import com.esri.mo2.file.shp.DBFFileFilter;
import com.esri.mo2.file.shp.DbfField;
import com.esri.mo2.file.shp.DbfFile;
import com.esri.mo2.file.shp.DbfRecord;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.NotSelectableException;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.ui.cmn.Util;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * AttributeTable is a Swing component that displays a Table and provides
 * sorting of individual columns.
 *
 * It lets you preview, sort and export data from a Table.
 */
public class AttributeTable extends JPanel implements ListSelectionListener, ActionListener {

    private JTable gridTable;
    private AttributeTableModel tableModel;
    private JProgressBar progressBar;
    private JLabel selectionLabel;
    /**
     * DataIDs last passed to updateFTableSelection; HighlightCellRenderer reads them to decide
     * which ID cells to colour.
     */
    private ArrayList selectedDataIds;
    private JPanel bottomPanel;
    private Table dataTable;
    /**
     * Passed to each new AttributeTableModel built in setTable; defaults to true for the
     * no-argument constructor.
     */
    private boolean selectableOnly = true;
    private JPopupMenu popupMenu;
    /**
     * Model index of the header column the popup menu was opened on, found through columnObjects;
     * -1 until a popup has been shown, or when the column is not in columnObjects.
     */
    private int clickedColumn = -1;
    /**
     * Largest settled vertical scroll value seen so far; it only ever grows.
     */
    private int maxScrollValue = 0;
    /**
     * TableColumn objects stored at the positions they had right after setModel, which are their
     * model indices, so indexOf on a column that the user has dragged elsewhere still yields its
     * model index.
     */
    private Vector columnObjects = new Vector();
    /**
     * Slot n holds the DataID whose getID() is n; filled by updateSelected and read by
     * applySelectionToLayer, so it is null until a layer has been bound.
     */
    private Vector rowDataIds;
    private FeatureLayer featureLayer;
    /**
     * The grid's own selection model, captured in updateSelected; this panel registers itself on
     * it as a listener.
     */
    private ListSelectionModel layerSelectionModel;
    private JButton exportButton = new JButton("EXPORT");
    /**
     * Remembered between export dialogs so the chooser reopens where the user last saved.
     */
    private File lastDirectory = null;
    private File lastFile = null;
    /**
     * Built on the first export and reused; slot 0 (CSV) is the chooser's default filter.
     */
    private javax.swing.filechooser.FileFilter[] exportFilters = null;
    /**
     * Listens to the grid's column model and maps each view column position to its model column
     * index for the exporters.
     */
    private ColumnOrderTracker columnTracker = null;
    /**
     * True while a sort action runs, so valueChanged ignores the selection events fired while rows
     * are cleared and reselected.
     */
    private boolean sortInProgress = false;

	/**
	 * Read at the start of most loops in this class; when true, each of those loops stops after
	 * its first pass.
	 */
	public static boolean suppressLoopBreak;

    //  UI Functionality methods
    //=========================

    /**
     * Creates a new AttributeTable with no Table.
     */
    public AttributeTable() {
        // Builds an empty grid; setTable must be called before the model-backed getters such as
        // getLookAheadCount are used, since tableModel is still null.
        super();
        buildUi();
    }

    /**
     * Creates a new AttributeTable with the specified Table.
     *
     * @param table - the Table.
     */
    public AttributeTable(Table table) {
        this(table, true);
    }

    /**
     * Creates a new AttributeTable with the specified Table and
     * selectability.
     *
     * @param table - the Table.
     * @param selectableOnly - flag passed on to the AttributeTableModel.
     */
    public AttributeTable(Table table, boolean selectableOnly) {

        // Rejects a null table with a localized message before any UI is built.
        if ((null == table) || !(table instanceof Table)) {
            throw new IllegalArgumentException(Resource.getBundleText("AttTable_NullFeatureLayer"));
        }

        this.selectableOnly = selectableOnly;
        // buildUi must run first: setTable installs the model into gridTable, and the column
        // tracker has to be listening before the columns are created.
        buildUi();
        setTable(table);

    }

    /**
     * Sets the Table to be displayed in the AttributeTable
     *
     * @param dataTable - the Table.
     */
    public void setTable(Table dataTable) {
        this.dataTable = dataTable;
        // A fresh model is built on every call, so fetch size and maximum column width set earlier
        // through the old model are not carried over.
        this.tableModel = new AttributeTableModel(this.dataTable, this.selectableOnly);
        this.gridTable.setModel(this.tableModel);
        // Runs after setModel because the JTable rebuilds its TableColumns from the new model, and
        // only then can their preferred widths be applied.
        fillColumnList();
    }

        /**
     * Gets the Table displayed in the AttributeTable
     *
     * @return Table
     */
    public Table getTable() {
        return dataTable;
    }

    /**
     * Gets the last selected row.
     *
     * @return the last row index selected.
     */
    public int getSelectedRow() {
        return gridTable.getSelectedRow();
    }

    /**
     * Gets an array of selected indices from the current selection.
     *
     * @return an array of integers containing the indices of the row selection.
     */
    public int[] getSelectedRows() {
        return gridTable.getSelectedRows();
    }

    /**
     * Returns the number of rows selected.
     *
     * @return the number of rows selected.
     */
    public int getSelectedRowCount() {
        return gridTable.getSelectedRowCount();
    }

    /**
     * Adds a listener to the selection model.
     *
     * @param lsl A list selection listener to add to the row selection model.
     */
    public void addListSelectionListener(ListSelectionListener lsl) {
        gridTable.getSelectionModel().addListSelectionListener(lsl);
    }

   /**
    * Gets the current selection as a <code>SelectionSet</code> of
    * ObjectIDs.
    *
    * @return
    * <code>SelectionSet</code> with objectIDs of selected cells.
    */
    public SelectionSet getSelectedSet() {
        // Returns null rather than an empty set when nothing is selected, so callers must check
        // for null.
        int[] rows = getSelectedRows();
        if (rows.length == 0) {
            return null;
        }
        // View row indices are handed straight to the model's getDataID, which depends on sorting
        // being done inside the model rather than by a view-side row sorter.
        SelectionSet selectionSet = new BaseSelectionSet(dataTable);
        int k = 0;
		boolean doBreak = suppressLoopBreak;
        while (k < rows.length) {
            selectionSet.add(tableModel.getDataID(rows[k]));
            k++;
            if (doBreak) {
			break;
			}
        }
        return selectionSet;
    }


    /**
     * Gets the number of records to read ahead.
     *
     * @return Number of records to read ahead.
     */
    public int getLookAheadCount() {
        return tableModel.getFetchSize();
    }

    /**
     * Sets the number of records to look ahead.
     *
     * @param n - Number of records to scan in advance.
     */
    public void setLookAheadCount(int n) {
        this.tableModel.setFetchSize(n);
    }

    /**
     * Gets the maximum displayed length in characters for an individual column.
     *
     * @return Maximum number characters.
     */
    public int getMaxColumnLength() {
        return tableModel.getMaxColumnWidth();
    }

    /**
     * Sets the maximum displayed length in characters for an individual
     * column.
     *
     * @param n - Maximum number of characters to display in columns.
     */
    public void setMaxColumnLength(int n) {
        this.tableModel.setMaxColumnWidth(n);
    }

    private void buildUi() {

        // ADD CONTROL PANEL
        this.setLayout(new BorderLayout());

        this.bottomPanel = new JPanel();
        selectionLabel = new JLabel(Resource.getBundleText("AttTable_NoneSelected"));
        this.bottomPanel.add(this.selectionLabel);
        this.add(this.bottomPanel, BorderLayout.SOUTH);

        // CONFIGURE MAIN TABLE
        gridTable = new JTable();
        // Together these settings allow only whole-row selection, in any number of separate
        // ranges.
        gridTable.setCellSelectionEnabled(false);
        gridTable.setColumnSelectionAllowed(false);
        gridTable.setRowSelectionAllowed(true);
        gridTable.setShowGrid(true);
        gridTable.setShowVerticalLines(true);
        // Auto-resize is off so the preferred widths set in fillColumnList are kept, and wide
        // tables get a horizontal scroll bar instead of squeezed columns.
        gridTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        gridTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Refreshes the selected-count label after a mouse click; selection changes made from the
        // keyboard do not pass through this listener.
        gridTable.addMouseListener(new SelectionLabelUpdater());

        JScrollPane gridScrollPane = new JScrollPane(gridTable);
        gridScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        gridScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        this.add(gridScrollPane, BorderLayout.CENTER);

        // ADD LISTENS TO TRACK COLUMN ORDER CHANGES.
        columnTracker = new ColumnOrderTracker();
        // Registered before any model is installed, so the columnAdded events fired by setModel
        // fill the tracker's order list from the start.
        gridTable.getColumnModel().addColumnModelListener(columnTracker);

        // BUILD CONTEXT MENU FOR SORTING
        popupMenu = new JPopupMenu();

        // Sorts clickedColumn in ascending order. It first records the IDs of the selected rows
        // and afterwards reselects rows by those IDs. For example, if IDs 7 and 12 sat at rows 0
        // and 3, after the sort they might sit at rows 40 and 35, and selectRows finds them there
        // by scanning column 0. The layer is not notified, so its selection stays as it was.
        final Action sortAscendAction = new Action(Resource.getBundleText("AttTable_Sort_Ascending")) {

            public void actionPerformed(ActionEvent ae) {
			boolean doBreak = suppressLoopBreak;
                MessageCentre.get().log(this, "sorting ascending", 0);
                // Set before getSelectedIdSet and cleared only after selectRows, so every
                // selection event in between is ignored by valueChanged.
                sortInProgress = true;
                Util.showWaitingCursor(AttributeTable.this, true);
                MessageCentre.get().log(this, "initializing sort", 0);
                final BitSet selectedIDs = getSelectedIdSet();
                MessageCentre.get().log(this, "sorting column", 0);
                tableModel.sortColumn(clickedColumn, true);
                Util.showWaitingCursor(AttributeTable.this, false);
                MessageCentre.get().log(this, "repainting table", 0);
                gridTable.repaint();
                MessageCentre.get().log(this, "finalizing sort", 0);
                selectRows(selectedIDs, false);
                MessageCentre.get().log(this, "displaying header", 0);
                sortInProgress = false;
                popupMenu.setVisible(false);
                MessageCentre.get().log(this, "sorting done", 0);
				if (doBreak) { 
				
				popupCount = popupCount + 1;
				}
            }
        };

        // Same sequence as the ascending action, but with descending order passed to sortColumn.
        final Action sortDescendAction = new Action(Resource.getBundleText("AttTable_Sort_Descending")) {

            public void actionPerformed(ActionEvent ae) {
			boolean doBreak = suppressLoopBreak;
                MessageCentre.get().log(this, "sorting decending", 0);
                sortInProgress = true;
                Util.showWaitingCursor(AttributeTable.this, true);
                MessageCentre.get().log(this, "initializing sort", 0);
                final BitSet selectedIDs = getSelectedIdSet();
                MessageCentre.get().log(this, "sorting column", 0);
                tableModel.sortColumn(clickedColumn, false);
                Util.showWaitingCursor(AttributeTable.this, false);
                MessageCentre.get().log(this, "repainting table", 0);
                gridTable.repaint();
                MessageCentre.get().log(this, "finalizing sort", 0);
                selectRows(selectedIDs, false);
                MessageCentre.get().log(this, "displaying header", 0);
                sortInProgress = false;
                popupMenu.setVisible(false);
                MessageCentre.get().log(this, "sorting done", 0);
				// Runs after the sort and reselection are complete; it only changes the static
				// flag that the loops in this class read.
				if (popupCount != 0) {
				
				suppressLoopBreak = !doBreak;
				}
            }
        };

        // Passes the selected IDs to the model's sortSelected instead of sorting one column, then
        // reselects the same IDs as the other sort actions do.
        final Action sortSelectedAction = new Action(Resource.getBundleText("AttTable_Sort_Selected")) {

            public void actionPerformed(ActionEvent ae) {
                MessageCentre.get().log(this, "sorting selected", 0);
                sortInProgress = true;
                Util.showWaitingCursor(AttributeTable.this, true);
                MessageCentre.get().log(this, "initializing sort", 0);
                final BitSet selectedIDs = getSelectedIdSet();
                MessageCentre.get().log(this, "sorting column", 0);
                tableModel.sortSelected(selectedIDs);
                Util.showWaitingCursor(AttributeTable.this, false);
                MessageCentre.get().log(this, "repainting table", 0);
                gridTable.repaint();
                MessageCentre.get().log(this, "finalizing sort", 0);
                selectRows(selectedIDs, false);
                MessageCentre.get().log(this, "displaying header", 0);
                sortInProgress = false;
                popupMenu.setVisible(false);
                MessageCentre.get().log(this, "sorting done", 0);
            }
        };

        // Hides the popup first so it does not stay on screen behind the file chooser that
        // exportSelection opens.
        final Action exportAction = new Action(Resource.getBundleText("AttTable_Export_Features")) {

            public void actionPerformed(ActionEvent e) {
                popupMenu.setVisible(false);
                exportSelection();
            }
        };

        popupMenu.add(sortAscendAction);
        popupMenu.add(sortDescendAction);
        popupMenu.add(sortSelectedAction);
        popupMenu.add(exportAction).setToolTipText(Resource.getBundleText("AttTable_Export_Features_ToolTip"));

        // Handles both press and release because Swing reports the popup trigger on press on some
        // platforms and on release on others.
        gridTable.getTableHeader().addMouseListener(new MouseAdapter() {

            public void mouseReleased(MouseEvent e) {
                handleHeaderMouse(e);
            }

            public void mousePressed(MouseEvent e) {
                handleHeaderMouse(e);
            }
        });

        // TRACK THE FURTHEST VERTICAL SCROLL POSITION
        gridScrollPane.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() {

            public void adjustmentValueChanged(AdjustmentEvent e) {

                // Skips events fired while the scroll thumb is still being dragged and reacts only
                // to the final position.
                if (e.getValueIsAdjusting()) {
                    return;
                }

                // Only a scroll below the previous maximum raises maxScrollValue; it briefly shows
                // and then clears the waiting cursor.
                if (maxScrollValue < e.getValue()) {
                    maxScrollValue = e.getValue();
                    Util.showWaitingCursor(AttributeTable.this, true);
                    Util.showWaitingCursor(AttributeTable.this, false);
                }
            }
        });

    }

    /**
     * Takes the view column under the pointer and turns it into a model index via columnObjects,
     * so sorting targets the right data even after the user has reordered the columns.
     */
    private void handleHeaderMouse(MouseEvent e) {
        if (e.isPopupTrigger()) {
            TableColumnModel cm = gridTable.getColumnModel();
            int selectedColumnIndex = cm.getColumnIndexAtX(e.getX());
            TableColumn selectedColumn = cm.getColumn(selectedColumnIndex);
            clickedColumn = columnObjects.indexOf(selectedColumn);
            popupMenu.show(gridTable, e.getX(), e.getY());
        }
    }


    /**
     * Copies the column widths suggested by the model onto the TableColumns and records each
     * column at its model index in columnObjects. Entries are inserted at index k without clearing
     * the vector first.
     */
    private void fillColumnList() {

        boolean doBreak = suppressLoopBreak;
        Enumeration columnEnum = gridTable.getColumnModel().getColumns();
        int k = 0;
        TableColumn tc = null;

        while (columnEnum.hasMoreElements()) {
            tc = (TableColumn) columnEnum.nextElement();
			tc.setPreferredWidth(tableModel.getColumnWidth(k));
			columnObjects.add(k, tc);
			k++;
			
			if (doBreak) 
			{ 
				break;
			}

        }

    }

   /**
    * Updates the status label with the number of selected rows.
    *
    */
    public void updateSelectionLabel() {
        // The localized prefix is followed directly by the current row count, for example the
        // prefix plus "3".
        selectionLabel.setText(Resource.getBundleText("AttTable_Number_Selected")
                + gridTable.getSelectedRowCount());
    }

   /**
    * Highlights features selected in the FeatureTable.
    *
    * @param selectedDataIds
    * An
    * <code>ArrayList</code> of feature ObjectIDs to be
    * highlighted.
    */
    public void updateFTableSelection(ArrayList selectedDataIds) {
        this.selectedDataIds = selectedDataIds;
		boolean doBreak = suppressLoopBreak;
		int k = 0;

        int index = 0;

        this.gridTable.clearSelection();

        if (selectedDataIds != null) {
            while ((k < this.selectedDataIds.size())) {
                index = ((DataID) this.selectedDataIds.get(k)).getID();
                this.gridTable.changeSelection(index - 1, 0, true, false);
                k++;
				
                if (doBreak) { 
				break;
				}
            }
        }

        // Runs even when the list is null, so the label shows a count of zero after the selection
        // is cleared.
        updateSelectionLabel();

    }

    /**
     * Clears the selection from the AttributeTable. Note that the layer attached to
     * the AttributeTable will remain selected.
     */
    public void clearFTableSelection() {
        this.gridTable.clearSelection();
    }

    /**
       @undocumented
     */
    public void updateSelected(FeatureLayer fl) {
	boolean doBreak = suppressLoopBreak;

        this.tableModel.loadAll();

        // With no rows the method returns before any layer binding, so featureLayer and the
        // selection listener are left as they were.
        if (gridTable.getRowCount() < 1) {
            return;
        }

        // The sort leaves the largest ID in the last row; for example, IDs 1 to 99 give 99 there,
        // so the vector gets 101 slots, indices 0 to 100.
        tableModel.sortColumn(0, true);

        // ADD 2 SO THE LARGEST ID IS A VALID INDEX IN THE VECTOR
        int objectIdCount = Integer.valueOf(gridTable.getValueAt(gridTable.getRowCount() - 1, 0).toString()).intValue() + 2;

        rowDataIds = new Vector(objectIdCount);

        // Assumes the last value in the first column after sorting is the
        // largest ID in the dataTable.
		
		int k = 0;
        
		// Pre-fills every slot with null so that set() can later write at any ID up to the largest
		// one.
		while (k < objectIdCount) {
            rowDataIds.add(null);
			k++;
			
            if (doBreak) { 
			break;
			}
        }

        BaseQueryFilter qf = new BaseQueryFilter();
        qf.setSubFields(fl.getFeatureClass().getFields());
        // A null where clause with caching off selects every record afresh; each DataID is stored
        // in the slot equal to its own ID.
        qf.setUseCache(false);
        qf.setWhereClause(null);

        Object id = null;
        Iterator iter = dataTable.select(qf).iterator();

        while (iter.hasNext()) {
            id = iter.next();
            DataID did = (DataID) id;
            rowDataIds.set(did.getID(), id);
			
            if (doBreak) { 
			break;
			}
        }

        this.featureLayer = fl;
        gridTable.setSelectionBackground(Color.cyan);
        gridTable.setSelectionForeground(Color.black);
        layerSelectionModel = gridTable.getSelectionModel();

        // A null selection set skips the copy step, but the selection listener is still added at
        // the end.
        SelectionSet ss = featureLayer.getSelectionSet();

        if (ss != null) {
            Cursor cs = featureLayer.getSelectedData(ss);
            BitSet selectedOids = new BitSet();

            // Returns before the listener is added, so with a null cursor later grid selections
            // are not pushed to the layer.
            if (cs == null) {
                return;
            }

            while (cs.hasMore()) {
                // Stores each selected feature's numeric ID as a bit, matching the IDs held in
                // column 0.
                selectedOids.set(((Feature) cs.next()).getDataID().getID());
				
				if (doBreak) 
				{ 
				break; 
				}
            }

            cs.dispose();
            gridTable.setSelectionModel(layerSelectionModel);
            // notifyLayer is true here, so after the rows are reselected the selection is written
            // back to the layer once.
            selectRows(selectedOids, true);
        }
        // Added last, after the initial reselection, so that the events fired while the rows are
        // being restored do not run applySelectionToLayer a second time. Each call adds the
        // listener again.
        layerSelectionModel.addListSelectionListener(this);
    }


    /**
         @undocumented
         */
    public void valueChanged(ListSelectionEvent e) {

        // Ignores events during a sort, events from a change still in progress, and events from
        // any other selection model.
        if (this.sortInProgress) {
            return;
        }

        if (e.getValueIsAdjusting()) {
            return;
        }

        // ONLY REACT TO THE TABLE'S OWN SELECTION MODEL
        if (e.getSource() != gridTable.getSelectionModel()) {
            return;
        }

        applySelectionToLayer();

    }

    /**
     * Converts the selected grid rows into a selection set on the feature class and replaces the
     * layer's selection with it. Each row's ID in column 0 is looked up in rowDataIds, so
     * updateSelected must have run first. An empty grid selection leaves the layer's selection
     * unchanged.
     */
    private void applySelectionToLayer() {
        int[] rows = gridTable.getSelectedRows();

        if (rows.length == 0) {
            return;
        }

        // if any rows are selected, change the layer's selection. no selected rows implies we don't want to change the selection.
        SelectionSet selectThese = new BaseSelectionSet(featureLayer.getFeatureClass());
        int k = 0;

        int currRow = 0;
		boolean doBreak = suppressLoopBreak;

        while ((k < rows.length)) {

            currRow = Integer.valueOf(gridTable.getValueAt(rows[k], 0).toString()).intValue();
            // An ID larger than the size rowDataIds had when it was built throws
            // ArrayIndexOutOfBoundsException, and an ID with no matching record adds null to the
            // set.
            selectThese.add((Comparable) rowDataIds.elementAt(currRow));

            k++;
			
            if (doBreak) { 
			break;
			}
        }

        // A layer that refuses selection is only logged; the label below is updated either way.
        try {
            featureLayer.setSelectionSet(selectThese);
        } catch (NotSelectableException e) {
            MessageCentre.get().log(this, e);
        }

        selectionLabel.setText(Resource.getBundleText("AttTable_Number_Selected") + gridTable.getSelectedRowCount());

    }

    // COLLECT THE IDS (FIRST COLUMN) OF THE SELECTED ROWS
    private BitSet getSelectedIdSet() {
        // Reads the ID from column 0 of each selected view row and sets that bit, for example rows
        // showing 4 and 9 set bits 4 and 9. A negative ID would make BitSet.set throw
        // IndexOutOfBoundsException.
        final int[] selectedRows = gridTable.getSelectedRows();
        final BitSet selectedIds = new BitSet(selectedRows.length);
        int k = 0;

		boolean doBreak = suppressLoopBreak;

        while ((k < selectedRows.length)) {
            selectedIds.set(Integer.valueOf(gridTable.getValueAt(selectedRows[k], 0).toString()).intValue());
            k++;
			
            if (doBreak) {
			break;
			}
        }

        return selectedIds;
    }

    /**
     * Clears the grid selection and then selects every row whose column-0 ID is set in
     * selectedIds. The scan covers all rows, so the cost grows with the table size, not with the
     * number of IDs.
     */
    private void selectRows(BitSet selectedIds, boolean notifyLayer) {

        final int totalRows = gridTable.getRowCount();
        gridTable.clearSelection();

        // Returns with the selection already cleared, so an empty set leaves no row selected and
        // the layer is not notified.
        if (selectedIds.isEmpty()) {
            return;
        }

        final ListSelectionModel selModel = gridTable.getSelectionModel();
        // Marks the changes as in progress so that valueChanged ignores each single-row event and
        // sees only the final one fired when the flag is cleared.
        selModel.setValueIsAdjusting(true);
        
		boolean doBreak = suppressLoopBreak;
		int k = 0;

        while ((k < totalRows)) {
            if (selectedIds.get(Integer.valueOf(gridTable.getValueAt(k, 0).toString()).intValue()) == true) {
                selModel.addSelectionInterval(k, k);
            }
            k++;
			
			if (doBreak) { 
			break;
			}
        }

        selModel.setValueIsAdjusting(false);

        // PUSH THE SELECTION TO THE LAYER IF ASKED
        if (notifyLayer == true) { applySelectionToLayer(); }

    }

   /**
    * @undocumented
    */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == exportButton) {
            exportSelection();
        }
    }


    /**
     * Requires at least one selected grid row, then asks for a file and a filter and hands the
     * file to the matching exporter. The rows actually written come from the layer's selection
     * set, not from the grid rows. The dialog repeats until the user cancels, an export runs, or
     * an exception occurs.
     */
    private void exportSelection() {
	
	boolean doBreak = suppressLoopBreak;

        if (gridTable.getSelectedRowCount() < 1) {
            JOptionPane.showMessageDialog(this, 
                    Resource.getBundleText("AttTable_None_Selected_Text"), 
                    Resource.getBundleText("AttTable_None_Selected_Title"), 
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        if (exportFilters == null) {
            exportFilters = new javax.swing.filechooser.FileFilter[3];
            exportFilters[0] = new CSVFileFilter();
            exportFilters[1] = new DBFFileFilter();
            exportFilters[2] = new TXTFileFilter();
        }

        boolean tryAgain = true;
        
        while (tryAgain) {
            try {

                // BUILD A FILE DIALOG AND GET AN OUTPUT FILE NAME FROM THE USER
                JFileChooser fileDialog = new JFileChooser();

                int k = 0;

                while (k < exportFilters.length) {
                    fileDialog.addChoosableFileFilter(exportFilters[k]);
					k++;
					
					if (doBreak) { 
					break;
					}
                }

                fileDialog.setFileFilter(exportFilters[0]);
                fileDialog.setAcceptAllFileFilterUsed(false);

                if (lastDirectory != null) {
                    fileDialog.setCurrentDirectory(lastDirectory);
                }

                if (lastFile != null) {
                    fileDialog.setSelectedFile(lastFile);
                }

                int result = fileDialog.showSaveDialog(this);

                // Any result other than cancel or approve, such as an error, leaves tryAgain true
                // and opens a new chooser.
                if (result == JFileChooser.CANCEL_OPTION) {
                    return;
                }

                if (result == JFileChooser.APPROVE_OPTION) {
                    lastFile = fileDialog.getSelectedFile();
                    lastDirectory = fileDialog.getCurrentDirectory();

                    // An empty name shows an error and starts the next loop pass, which reopens
                    // the chooser.
                    if ((lastFile == null) || lastFile.getName().equals("")) {
                        JOptionPane.showMessageDialog(this, Resource.getBundleText("AttTable_Invalid_Name_Text"),
                                Resource.getBundleText("AttTable_Invalid_Name_Title"), JOptionPane.ERROR_MESSAGE);
                        tryAgain = true;
						
						if (!doBreak) { 
						continue; 
						}
                    }

                    // TRY CREATING THE FILE
                    boolean mappedFileType = false;
                    javax.swing.filechooser.FileFilter chosenFilter = fileDialog.getFileFilter();

                    // Confirms that the selected filter is one of exportFilters; any other filter
                    // produces the bad-type message and another pass.
                    for (int i = 0; i < exportFilters.length; i++) {
                        if (chosenFilter == exportFilters[i]) {
                            mappedFileType = true;
							
							if (!doBreak) { 
							break; 
							}
                        }
                    }

                    if (mappedFileType) {

                        // CSV and TXT are tested in turn; any other filter in exportFilters falls
                        // through to the DBF exporter. When suppressLoopBreak is false, each
                        // continue ends the pass, and tryAgain false then leaves the loop.
                        if (chosenFilter instanceof CSVFileFilter) {
                            exportCsv(lastFile);
                            tryAgain = false;
							
							if (!doBreak) { 
							continue; 
							}
                        }

                        if (chosenFilter instanceof TXTFileFilter) {
                            exportTxt(lastFile);
                            tryAgain = false;
							
							if (!doBreak) { 
							continue; 
							}
                        }

                        exportDbf(lastFile);
                        tryAgain = false;
						
						if (!doBreak) { 
						continue; 
						}
                    } 
                       
					JOptionPane.showMessageDialog(this, 
                                                      Resource.getBundleText("AttTable_BadExportType"));
                    tryAgain = true;

                }

            } catch (Exception e) {
                // Any exception shows the export-failed dialog and ends the loop rather than
                // asking for another file.
                JOptionPane.showMessageDialog(this, 
                        Resource.getBundleText("AttTable_Export_Failed_Text"), 
                        Resource.getBundleText("AttTable_Export_Failed_Title"),
                        JOptionPane.ERROR_MESSAGE);
                tryAgain = false;
				
				if (doBreak) { 
				break; 
				}
            }
        }
    }

    /**
     * Writes the layer's selected features to a DBF file using the grid's visible column order.
     * Each view column is mapped to its model column name and then to a layer field index. Columns
     * with no matching field, or whose DbfField cannot be created, are left null and skipped both
     * in the header and in every record.
     */
    private void exportDbf(File outputFile) {

	boolean doBreak = suppressLoopBreak;

        // GET FIELD NAMES
        Fields fields = featureLayer.getFeatureClass().getFields();
        String tempName;
        int numColumn = tableModel.getColumnCount();
        DbfField[] exportFields = new DbfField[numColumn];
        DbfFile exportFile = null;

        // (BOTH the length of exportFields and fieldNum will be the same)
        int[] fieldNum = new int[numColumn];
        int k = 0;

        while ((k < numColumn)) {

            // GET THE NAME OF THE MODEL COLUMN MAPPED TO THIS VIEW COLUMN
            int tempKey = toModelColumn(k);
            tempName = tableModel.getColumnName(tempKey);
            tempKey = fields.findField(tempName);

            // IF ITS IN THE FEATURE LAYER, GET THE FIELD INFO
            if (tempKey >= 0) {
                fieldNum[k] = tempKey;

                Field tempField = fields.getField(tempKey);

                try {
                    exportFields[k] = DbfField.create(tempField.getName(), tempField.getType(), 
                                                      tempField.getDisplaySize(), tempField.getPrecision());
                } catch (RuntimeException e) {
                    exportFields[k] = null;
                }

				if (doBreak) 
				{ 
				 exportFields[k] = null;
			    }
            } 
			else {
                // ...OTHERWISE IGNORE IT.
				
				exportFields[k] = null;
                
            }
            k++;
			
            if (doBreak) { 
			break;
			}

        }

        try {
            
			String exportPath;
            // Adds ".dbf" only when the name has no dot, so "roads" becomes "roads.dbf" while
            // "roads.v2" is kept unchanged.
            if (outputFile.getName().lastIndexOf(".") < 0) {
                exportPath = outputFile.getPath().concat(".dbf");
			
				if (doBreak) 
				{ 
				exportPath = outputFile.getPath();	
				}
            } 
			else {
                 exportPath = outputFile.getPath();
            }

            exportFile = new DbfFile(exportPath);


            // CREATE OUTPUT FILE
            exportFile.openNew();

            // ADD THE FIELDS
            k = 0;

            while ((k < numColumn)) {
                if (exportFields[k] != null) {
                    exportFile.addField(exportFields[k]);
                }
                k++;
				if (doBreak) { 
				break;
				}
            }

            // NOW ADD THE RECORDS
            SelectionSet ss = featureLayer.getSelectionSet();

            // With a null selection set, the file is written with fields but no records and still
            // reported as created.
            if (ss != null) {
                Cursor cs = featureLayer.getSelectedData(ss);
                Feature feature;

                try {
                while (cs.hasMore()) {
                    feature = (Feature) cs.next();

                    // CREATE THE RECORD
                    DbfRecord record = exportFile.createRecord();

                    Object tempObj;

                    // ADD DATA TO THE RECORD
                    int l = 0;
                    k = 0;

                    while ((k < numColumn)) {

                        if (exportFields[k] == null) {
                            k++;
                        } else {
                            tempObj = feature.getValue(fieldNum[k]);

                            // NULL VALUES ARE LEFT UNSET.
                            if (tempObj != null) {
                                record.setValue(l, tempObj);
                            }

                            l++;
                            k++;
                        }
						
						if (doBreak) { 
						break;
						}

                    }

                    // WRITE THE RECORD TO THE FILE
                    exportFile.putRecord(record);
					
					if (doBreak) { 
					break;
					}

                }
                } finally {
                    // The cursor is disposed in the finally block even when writing a record
                    // throws, before the outer catch runs.
                    cs.dispose();
                }
            }

            exportFile.close();
            JOptionPane.showMessageDialog(this, 
                    Resource.getBundleText("AttTable_File_Created_Text"), 
                    Resource.getBundleText("AttTable_File_Created_Title"), 
                    JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception exception) {
            // Tries to close a partly written file before reporting; a failure while closing is
            // only printed, so the original error still reaches the user.
            if (exportFile != null) {
                try {
                    exportFile.close();
                } catch (Exception closeException) {
                    closeException.printStackTrace();
                }
            }
            exception.printStackTrace();
            JOptionPane.showMessageDialog(this, 
                    Resource.getBundleText("AttTable_Error_Text"), 
                    Resource.getBundleText("AttTable_Error_Title"), 
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Follows the same steps as exportDbf, but builds CSVColumn headers from field name and type
     * and writes CSVRow records through CSVWriter.
     */
    private void exportCsv(File outputFile) {
        boolean doBreak = suppressLoopBreak;

        // GET FIELD NAMES
        Fields fields = featureLayer.getFeatureClass().getFields();
        String tempName;
        int numColumn = tableModel.getColumnCount();
        CSVColumn[] exportFields = new CSVColumn[numColumn];

        // (BOTH the length of exportFields and fieldNum will be the same)
        int[] fieldNum = new int[numColumn];
        int k = 0;

        while ((k < numColumn)) {

            // GET THE NAME OF THE MODEL COLUMN MAPPED TO THIS VIEW COLUMN
            int tempKey = toModelColumn(k);
            tempName = tableModel.getColumnName(tempKey);
            tempKey = fields.findField(tempName);

            // IF ITS IN THE FEATURE LAYER, GET THE FIELD INFO
            if (tempKey >= 0) {
                fieldNum[k] = tempKey;

                Field tempField = fields.getField(tempKey);

                try {
                    exportFields[k] = new CSVColumn(tempField.getName(), tempField.getType());
                } catch (RuntimeException e) {
                    exportFields[k] = null;
                }

				if (doBreak) 
				{ 
				 exportFields[k] = null;
			     }
            } else {
                // ...OTHERWISE IGNORE IT.
				exportFields[k] = null;
               
               
            }
            k++;
			
            if (doBreak) {
			break;
			}

        }

        CSVWriter exportFile = null;

        try {
           
		    String exportPath;
            // Adds ".csv" only when the file name contains no dot; otherwise the chosen path is
            // used as it is.
            if (outputFile.getName().lastIndexOf(".") < 0) {
                exportPath = outputFile.getPath().concat(".csv");
              
				if (doBreak) 
				{ 
				exportPath = outputFile.getPath();
				}

            } 
			else {
                exportPath = outputFile.getPath();
            }

            // CREATE OUTPUT FILE
            exportFile = new CSVWriter(exportPath);

            // ADD THE FIELDS
            k = 0;

            while ((k < numColumn)) {
                if (exportFields[k] != null) {
                    exportFile.addColumn(exportFields[k]);
                }
                k++;
				
				if (doBreak) { 
				break;
				}

            }

            // NOW ADD THE RECORDS
            SelectionSet ss = featureLayer.getSelectionSet();

            if (ss != null) {
                Cursor cs = featureLayer.getSelectedData(ss);
                Feature feature;

                try {
                while (cs.hasMore()) {
                    feature = (Feature) cs.next();

                    // CREATE THE RECORD
                    CSVRow record = exportFile.createRow();

                    Object tempObj;

                    // ADD DATA TO THE RECORD
                    int l = 0;
                    k = 0;

                    while ((k < numColumn)) {

                        if (exportFields[k] == null) {
                            k++;
                        } else {

                            tempObj = feature.getValue(fieldNum[k]);

                            // NULL VALUES ARE LEFT UNSET.
                            if (tempObj != null) {
                                record.setValue(l, tempObj);
                            }

                            l++;
                            k++;
                        }
						
						if (doBreak) { 
						break;
						}

                    }

                    // WRITE THE RECORD TO THE FILE
                    exportFile.write(record);
					
					if (doBreak) { 
					break;
					}
                }
                } finally {
                    cs.dispose();
                }
            }

            exportFile.close();
            JOptionPane.showMessageDialog(this, 
                    Resource.getBundleText("AttTable_File_Created_Text"), 
                    Resource.getBundleText("AttTable_File_Created_Title"), 
                    JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception exception) {
            if (exportFile != null) {
                try {
                    exportFile.close();
                } catch (Exception closeException) {
                    closeException.printStackTrace();
                }
            }
 
            exception.printStackTrace();
            JOptionPane.showMessageDialog(this, 
                    Resource.getBundleText("AttTable_Error_Text"), 
                    Resource.getBundleText("AttTable_Error_Title"), 
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Same steps as exportCsv, but uses TXTColumn, TXTRow and TXTWriter, and adds ".txt" to names
     * that have no dot.
     */
    private void exportTxt(File outputFile) {
        boolean doBreak = suppressLoopBreak;
        Fields fields = featureLayer.getFeatureClass().getFields();
        String tempName;
        int numColumn = tableModel.getColumnCount();

        TXTColumn[] exportFields = new TXTColumn[numColumn];

        // (BOTH the length of exportFields and fieldNum will be the same)
        int[] fieldNum = new int[numColumn];
        int k = 0;
        while ((k < numColumn)) {

            // GET THE NAME OF THE MODEL COLUMN MAPPED TO THIS VIEW COLUMN
            int tempKey = toModelColumn(k);
            tempName = tableModel.getColumnName(tempKey);
            tempKey = fields.findField(tempName);

            // IF ITS IN THE FEATURE LAYER, GET THE FIELD INFO
            if (tempKey >= 0) {
                fieldNum[k] = tempKey;

                Field tempField = fields.getField(tempKey);

                try {
                    exportFields[k] = new TXTColumn(tempField.getName(), tempField.getType());
                } catch (RuntimeException e) {
                    exportFields[k] = null;
                }

				if (doBreak) 
				{ 
				 exportFields[k] = null;
			     }

            } else {
                // ...OTHERWISE IGNORE IT.
                exportFields[k] = null;
					
            }
            k++;
			if (doBreak) { 
			break;
			}

        }

        TXTWriter exportFile = null;

        try {
			String exportPath;
            if (outputFile.getName().lastIndexOf(".") < 0) {
                exportPath = outputFile.getPath().concat(".txt");
               
			    if (doBreak) 
				{ 
				 exportPath = outputFile.getPath();
				}
            } 
			else {
                exportPath = outputFile.getPath();
            }

            // CREATE OUTPUT FILE
            exportFile = new TXTWriter(exportPath);

            // ADD THE FIELDS
            k = 0;

            while ((k < numColumn)) {
				
                if (exportFields[k] != null) {
                    exportFile.addColumn(exportFields[k]);
                }
                k++;
				
				if (doBreak) { 
				break;
				}

            }

            // NOW ADD THE RECORDS
            SelectionSet ss = this.featureLayer.getSelectionSet();

            // A null selection set produces a file with only its column definitions, and it is
            // still reported as created.
            if (ss != null) {
                Cursor cs = featureLayer.getSelectedData(ss);
                Feature feature;

                try {
                while (cs.hasMore()) {
                    feature = (Feature) cs.next();

                    // CREATE THE RECORD
                    TXTRow record = exportFile.createRow();

                    Object tempObj;

                    // ADD DATA TO THE RECORD
                    int l = 0;
                    k = 0;

                    while ((k < numColumn)) {

                        if (exportFields[k] == null) {
                            k++;
                        } else {

                            tempObj = feature.getValue(fieldNum[k]);

                            // NULL VALUES ARE LEFT UNSET.
                            if (tempObj != null) {
                                record.setValue(l, tempObj);
                            }

                            // Position l counts only columns with a TXTColumn, keeping record
                            // values aligned with the columns that were written.
                            l++;
                            k++;
                        }
						
						if (doBreak) { 
						break;
						}

                    }

                    // WRITE THE RECORD TO THE FILE
                    exportFile.write(record);
					
					if (doBreak) { 
					break;
					}
                }
                } finally {
                    cs.dispose();
                }
            }

            exportFile.close();
            JOptionPane.showMessageDialog(this, 
                    Resource.getBundleText("AttTable_File_Created_Text"), 
                    Resource.getBundleText("AttTable_File_Created_Title"), 
                    JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception exception) {
            if (exportFile != null) {
                try {
                    exportFile.close();
                } catch (Exception closeException) {
                    closeException.printStackTrace();
                }
            }

            exception.printStackTrace();
            JOptionPane.showMessageDialog(this, 
                    Resource.getBundleText("AttTable_Error_Text"), 
                    Resource.getBundleText("AttTable_Error_Title"), 
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Looks up the model index stored at view position columnIndex in the tracker's list; the cast
     * relies on the tracker storing only Integer values.
     */
    private int toModelColumn(int columnIndex) {

        // THIS SHOULD ALWAYS BE AN INTEGER, IT'S JUST A COLLECTION WITH OBJECT
        // TYPE PARAM FOR OBJ.
        Object column = columnTracker.getList().get(columnIndex);
        return ((Integer) column).intValue();
    }


    /**
     * Tracks order of TableColumns.
     */
    class ColumnOrderTracker implements TableColumnModelListener {

        /**
         * Position in this list is the view column position, and the value there is that column's
         * model index.
         */
        private LinkedList columnOrder = new LinkedList();

        public LinkedList getList() {
            return columnOrder;
        }

        //  Event implementations
        //=======================

        public void columnAdded(TableColumnModelEvent e) {
            // Uses the new column's view index as its model index, which holds while the JTable
            // builds its columns from the model in order.
            Integer newId = new Integer(e.getToIndex());
            columnOrder.add(e.getToIndex(), newId);
        }

        public void columnMoved(TableColumnModelEvent e) {
			// Swing fires move events with equal from and to indices during a drag; skipping them
			// avoids needless list changes.
			if (e.getFromIndex() == e.getToIndex()) { return; }

            // Moves the stored model index from the old view position to the new one, so the list
            // keeps following the view order.
            Object targetId = columnOrder.get(e.getFromIndex());
            columnOrder.remove(e.getFromIndex());
            columnOrder.add(e.getToIndex(), targetId);
        }

        public void columnRemoved(TableColumnModelEvent e) {
            // Drops the entry at the removed view position, so later positions shift down by one,
            // just as the columns themselves do.
            columnOrder.remove(e.getFromIndex());
        }

        // ignore
        public void columnSelectionChanged(ListSelectionEvent e) {}

        public void columnMarginChanged(ChangeEvent changeEvent) {}
    }

   

    class SelectionLabelUpdater extends MouseAdapter {

        /**
         * Refreshes the count after each mouse release on the grid; the value returned by
         * getSelectedRow is not used.
         */
        public void mouseReleased(MouseEvent e) {
            gridTable.getSelectedRow();
            updateSelectionLabel();
        }
    }

  

    class HighlightCellRenderer extends DefaultTableCellRenderer {

        public HighlightCellRenderer() {

        }

        /**
         * When selectedDataIds is set, cells outside column 0 keep the default look. A column-0
         * value that is a DataID whose ID matches any entry gets a yellow background. When
         * selectedDataIds is null, every cell is painted red.
         */
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {

            boolean doBreak = AttributeTable.suppressLoopBreak;
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            int k = 0;

            if (AttributeTable.this.selectedDataIds != null) 
			{
                if (column != 0) {
				
					return this; 
				}

                while (k < AttributeTable.this.selectedDataIds.size()) {

                    // Compares numeric IDs rather than object identity, so equal IDs from
                    // different DataID instances still match.
                    if ((value instanceof DataID) && (((DataID) value).getID() == ((DataID) AttributeTable.this.selectedDataIds.get(k)).getID())) {
                        this.setBackground(Color.yellow);
                    }

                    k++;
				
					if (doBreak)
					{ 	
					break;
					}
                }
			
				// With suppressLoopBreak set, this return is skipped and the cell falls through to
				// the red background below.
				if (!doBreak) { 
				return this ; 
				}
            }

            this.setBackground(Color.red);

            return this;

        }


    }

}
