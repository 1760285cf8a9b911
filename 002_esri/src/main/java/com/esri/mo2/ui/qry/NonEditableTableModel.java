package com.esri.mo2.ui.qry;

import javax.swing.table.DefaultTableModel;

/**
 * This class was created to make the DefaultTableModel non editable.
 */
class NonEditableTableModel extends DefaultTableModel {

	public NonEditableTableModel() {
		super();
	}

	/**
	 * Every cell is read-only, whatever the row or column.
	 */
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
