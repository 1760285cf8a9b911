/*
 * Shows the features of one FeatureLayer in a JTable that fills page by page from a single search
 * cursor, with page-up and page-down buttons in the scroll pane corners and a label counting the
 * selected rows. PagedTableModel runs the search once, then appends rows to one growing list as
 * pages are reached. getValueAt shifts each view row by the page offset. updateFTableSelection
 * selects rows from DataIDs and refreshes the label, which clicks on the table also refresh.
 */
package com.esri.mo2.ui.cat;

import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.util.MessageCentre;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class TablePanel extends JPanel {
	// =================================================================================

	private FeatureLayer layer;

	private JTable table;

	private PagedTableModel tableModel;

	private JProgressBar progressBar;

	private JLabel selectionLabel;

	/**
	 * The DataID list last passed to updateFTableSelection; HighlightCellRenderer reads it.
	 */
	private ArrayList selectedFeatures;

	private JPanel buttonPanel;

	private JButton pageUpButton, pageDownButton;

	// =================================================================================

	public TablePanel(FeatureLayer fLayer) {
		super();

		layer = fLayer;

		FeatureClass fclass = fLayer.getFeatureClass();

		setLayout(new BorderLayout());

		buttonPanel = new JPanel();
		selectionLabel = new JLabel("Selected:0");

		buttonPanel.setLayout(new GridLayout(1, 2));

		buttonPanel.add(selectionLabel);

		add(buttonPanel, BorderLayout.SOUTH);

		// Pages hold 50 rows. Building the model runs the layer search and loads the first page at
		// once.
		tableModel = new PagedTableModel(this, 50);
		table = new JTable(tableModel);
		table.setCellSelectionEnabled(false);
		table.setColumnSelectionAllowed(false);
		table.setRowSelectionAllowed(true);

		table.setShowGrid(true);
		table.setShowVerticalLines(true);

		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		table.setPreferredScrollableViewportSize(new Dimension(500, 150));
		RowClickListener rcl = new RowClickListener(this);
		table.addMouseListener(rcl);

		setColumnWidths(table);

		JScrollPane scrollpane = new JScrollPane(table);

		pageUpButton = new JButton(
				new TablePanel.PageArrowIcon(
						TablePanel.PageArrowIcon.UP
				)
		);
		pageUpButton.setToolTipText("Page up");

		pageDownButton = new JButton(
				new TablePanel.PageArrowIcon(
						TablePanel.PageArrowIcon.DOWN
				)
		);
		pageDownButton.setToolTipText("page down");

		// Starts disabled because the model starts at page offset 0.
		pageUpButton.setEnabled(false);

		ActionListener ul = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tableModel.pageUp();
				// Disabled again only on returning to the first page; page down is re-enabled
				// because a later page was just left.
				if (tableModel.getPageOffset() == 0) {
					pageUpButton.setEnabled(false);
				}
				pageDownButton.setEnabled(true);
			}
		};
		pageUpButton.addActionListener(ul);

		ActionListener dl = new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// The page only moves if the cursor has more features or rows are already loaded
				// past this page. Otherwise this click only greys out the button.
				if (tableModel.hasMoreData()) {
					tableModel.pageDown();
				} else {
					pageDownButton.setEnabled(false);
				}
				pageUpButton.setEnabled(true);
			}
		};
		pageDownButton.addActionListener(dl);

		scrollpane
				.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollpane
				.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scrollpane.setCorner("UPPER_RIGHT_CORNER", pageUpButton);
		scrollpane.setCorner("LOWER_RIGHT_CORNER", pageDownButton);

		add(scrollpane, BorderLayout.CENTER);
	}

	// =================================================================================

	private void setColumnWidths(JTable table) {

		TableColumnModel colmodel = table.getColumnModel();
		Enumeration e = colmodel.getColumns();

		TableColumn col = null;
		int actualcolumn = 4;
		while (e.hasMoreElements()) {
			col = (TableColumn) e.nextElement();
			// Every column is clamped to 70..200 pixels; with AUTO_RESIZE_OFF the table scrolls
			// sideways instead of squeezing columns.
			col.setMaxWidth(200);
			col.setMinWidth(70);
		}
	}

	public JTable getFTable() {
		return table;
	}

	public void updateSelectionLabel() {
		int is = table.getSelectedRowCount();
		selectionLabel.setText((new StringBuffer()).append("Selected:")
				.append(is).toString());
	}

	public void updateFTableSelection(ArrayList list) {
		selectedFeatures = list;

		DataID dataid = null;
		int i = 0;
		int x = 0;
		int y = 0;
		table.clearSelection();
		if (list != null)
			for (int j = 0; j < selectedFeatures.size(); j++) {
				i = ((DataID)selectedFeatures.get(j)).getID();
				// A DataID is used as a 1-based row number: ID 1 selects row 0. Toggle true flips
				// the row's state, so a DataID listed twice ends up unselected.
				table.changeSelection(i - 1, y, true, false);
			}
		updateSelectionLabel();
	}

	public void clearFTableSelection() {
		table.clearSelection();
	}

	// ================================================================

	class PageArrowIcon implements Icon {

		public static final int UP = 0;

		public static final int DOWN = 1;

		private int direction;

		private Polygon frame;

		private int[] arrowXs;

		private Polygon arrowUp;

		private Polygon arrowDown;

		/**
		 * Coordinates lie within the 14x14 icon. Both arrows share x points 4, 9 and 6 and differ
		 * only in their y points.
		 */
		public PageArrowIcon(int direction) {
			this.frame = new Polygon(new int[] { 2, 4, 4, 10, 10, 2 },
					new int[] { 4, 4, 2, 2, 12, 12 }, 6);

			this.arrowXs = new int[] { 4, 9, 6 };
			this.arrowUp = new Polygon(this.arrowXs, new int[] { 10, 10, 4 }, 3);

			this.arrowDown = new Polygon(this.arrowXs,
					new int[] { 6, 6, 11 }, 3);

			this.direction = direction;
		}

		public int getIconWidth() {
			return 14;
		}

		public int getIconHeight() {
			return 14;
		}

		public void paintIcon(Component c, Graphics g,
				int x, int y) {

			g.setColor(Color.blue);

			// draw frame
			this.frame.translate(x, y);
			g.drawPolygon(this.frame);
			// Polygons are reused on every paint, so each translate is undone; otherwise the shape
			// would drift further on each repaint.
			this.frame.translate(-x, -y);

			if (this.direction == UP) {
				this.arrowUp.translate(x, y);
				g.fillPolygon(this.arrowUp);
				this.arrowUp.translate(-x, -y);
			} else {
				this.arrowDown.translate(x, y);
				g.fillPolygon(this.arrowDown);
				this.arrowDown.translate(-x, -y);
			}
		}
	}

	// =================================================================================

	static class RowClickListener extends MouseAdapter {

		private final TablePanel tablePanel;

		RowClickListener(TablePanel fp) {
			tablePanel = fp;
		}

		public void mouseClicked(MouseEvent e) {

			int i = tablePanel.table.getSelectedRow();

			if (i >= 0 && tablePanel.table.getColumnCount() > 4) {
				String id = (String) tablePanel.table.getValueAt(i, 4);
			}
			// Each click recounts the selected rows into the label.
			tablePanel.updateSelectionLabel();
		}
	}

	// *****************************************************

	static class NoAutoSelectTable extends JTable {

		private final TablePanel tablePanel;

		public NoAutoSelectTable(TablePanel parentPanel, TableModel tm) {
			super(tm);
			tablePanel = parentPanel;
		}

		/**
		 * An empty override, so neither clicks nor calls such as changeSelection alter this
		 * table's selection.
		 */
		public void changeSelection(int rowIndex, int columnIndex,
				boolean toggle, boolean extend) {
			// do nothing!
		}
	}

	// *****************************************************

	static class HighlightCellRenderer extends DefaultTableCellRenderer {

		private final TablePanel tablePanel;

		public HighlightCellRenderer(TablePanel parentPanel) {
			super();
			tablePanel = parentPanel;
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);

			// With no selection list, every cell is painted red. With one, a column 0 cell turns
			// yellow when its value is a DataID whose ID equals the column index, 0.
			if (tablePanel.selectedFeatures != null) {
				if (column == 0) {
					for (int i = 0; i < tablePanel.selectedFeatures.size(); i++) {
						if (value instanceof DataID) {
							if (((DataID) value).getID() == column) {
								setBackground(Color.yellow);
							}
						}
					}
				}
			} else {
				setBackground(Color.red);
			}

			return this;
		}

	}

	// =================================================================================

	static class PagedTableModel extends AbstractTableModel {

		// ==========================================================

		protected int pageSize = 100;

		/**
		 * Zero-based page index; the page's first row is rows[pageOffset * pageSize].
		 */
		protected int pageOffset;

		private FeatureClass featureClass;

		private BaseQueryFilter queryFilter;

		private Cursor cursor;

		private Fields fields;

		private String[] columnNames;

		/**
		 * Every row loaded so far, indexed by absolute row number. Pages are never dropped, so
		 * revisiting a page reads no more features.
		 */
		private ArrayList rows = new ArrayList();

		/**
		 * Maps the DataID of each loaded feature to itself.
		 */
		private HashMap idMap = new HashMap();

		/**
		 * Number of rows loaded into rows so far.
		 */
		private int rowCount;

		private TableColumn column = new TableColumn(0, 35);

		private final TablePanel tablePanel;

		// ==========================================================

		public PagedTableModel(TablePanel parentPanel, int pageSize) {

			tablePanel = parentPanel;

			this.pageSize = pageSize;

			featureClass = tablePanel.layer.getFeatureClass();
			columnNames = featureClass.getFields().getNames();

			// runQuery must come first, because loadRows reads the cursor and fields that it sets.
			runQuery();
			loadRows();
		}

		// ==========================================================

		public int getColumnCount() {
			return (this.featureClass.getFields().getNumFields());
		}

		public String getColumnName(int column) {
			return columnNames[column];
		}

		public int getRowCount() {
			// Counts loaded rows from the current page's start onward. Example: 73 rows loaded,
			// page size 50, offset 1 gives 23.
			return rowCount - (pageOffset * pageSize);
		}

		public int getPageOffset() {
			return pageOffset;
		}

		public int getPageSize() {
			return pageSize;
		}

		public void pageDown() {
			// The second test covers pages loaded earlier and then left with page up. Example:
			// offset 0, size 50, rowCount 73 gives 73 > 50, so the page moves even with the cursor
			// exhausted.
			if (cursor.hasMore() || rowCount > ((pageOffset + 1) * pageSize)) {
				pageOffset++;
				// Reads only until rowCount reaches the new page's end, and reads nothing if those
				// rows are already loaded.
				loadRows();
				fireTableDataChanged();
			}
		}

		public boolean hasMoreData() {
			return cursor.hasMore() || rowCount > ((pageOffset + 1) * pageSize);
		}

		public void pageUp() {
			if (pageOffset > 0) {
				pageOffset--;
				// No reload is needed, since earlier pages stay in rows.
				fireTableDataChanged();
			}
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			// Example: page size 50, offset 2, view row 3 reads rows[103].
			rowIndex = rowIndex + pageOffset * pageSize;

			ArrayList row = (ArrayList) rows.get(rowIndex);
			return row.get(columnIndex);
		}

		public Class getColumnClass(int columnIndex) {
			// Every stored value is a String, so this reports String for each column of a
			// non-empty page.
			return getValueAt(0, columnIndex).getClass();
		}

		// These methods are for actual use by this class =====================================

		private void runQuery() {
			fields = featureClass.getFields();
			queryFilter = new BaseQueryFilter();
			queryFilter.setSubFields(fields);
			queryFilter.setUseCache(false);

			try {
				cursor = tablePanel.layer.search(queryFilter);
			} catch (IllegalArgumentException x) {
				// The error is logged and the cursor is left unset.
				MessageCentre.get().log(this, x);
			}

		}

		// Loads the next page of rows from the cursor; column 0 holds the row number
		private void loadRows() {
			Feature feature;
			Object value;
			ArrayList row;
			// Stops when the cursor runs out or rowCount reaches pageSize * (pageOffset + 1). The
			// update clause stores each row at index rowCount, then counts it. Example: offset 1,
			// size 50 loads until rowCount is 100.
			for (; cursor.hasMore()
					&& rowCount < pageSize * pageOffset + pageSize; rows.add(
					rowCount, row), rowCount++) {
				feature = (Feature) cursor.next();
				idMap.put(feature.getDataID(), feature.getDataID());
				row = new ArrayList();
				// Column 0 holds the row number as text; feature values start at field 1, so field
				// 0's value is not shown. Null values become "".
				row.add(0, String.valueOf(rowCount));
				for (int k = 1; k < this.fields.getNumFields();) {
					value = feature.getValue(k);
					row.add(value == null ? "" : value.toString());
					k++;
				}
			}
		}

	}

}
