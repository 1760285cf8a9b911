package com.esri.mo2.ui.qry;

import java.util.LinkedList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumnModel;

/**
 * Listens for column move events on the table and keeps the column index
 * information up to date in case the user messes with the column order.
 */
class ColumnOrderTracker implements TableColumnModelListener {
	/**
	 * Column model indices in display order: position i holds the index of the column shown at i.
	 */
	private LinkedList columnOrder;

	public ColumnOrderTracker() {
		columnOrder = new LinkedList();
	}

	/**
	 * Returns a linked list with the current order of columns
	 * @return a linked list with the column indexes in the order they are displayed.
	 */
	public LinkedList getList() {
		return columnOrder;
	}

	/**
	 *  Adds new column. The index of the column is inserted at its new position.
	 *
	 *@param  e  TableColumnModelEvent
	 */
	public void columnAdded(TableColumnModelEvent e) {
		// The model index of the added column is stored at its display position.
		TableColumnModel model = (TableColumnModel)e.getSource();
		Integer tInt = new Integer(model.getColumn(e.getToIndex()).getModelIndex());
		columnOrder.add(e.getToIndex(), tInt);
	}

	/**
	 *  Notifies that the column has moved. The original index is removed from the list
	 *  along with the original position. The original position is added to its new position.
	 *
	 *@param  e  TableColumnModelEvent
	 */
	public void columnMoved(TableColumnModelEvent e) {
		// DefaultTableColumnModel also reports moves to the same position, and these must leave
		// the list unchanged.
		if (e.getFromIndex() == e.getToIndex())
			return;
		Object tInt = columnOrder.get(e.getFromIndex());
		columnOrder.remove(e.getFromIndex());
		columnOrder.add(e.getToIndex(), tInt);
	}

	/**
	 *  Notifies that the column has been removed. The original position of the column is removed.
	 *
	 *@param  e  TableColumnModelEvent
	 */
	public void columnRemoved(TableColumnModelEvent e) {
		// Only the entry at that position is dropped; the indices stored in the remaining entries
		// are not renumbered.
		columnOrder.remove(e.getFromIndex());
	}

	/**
	 *  Not used but must be implemented to fulfill the implementation of the TableColumnModelListener
	 *
	 *@param  event  ListSelectionEvent
	 */
	public void columnSelectionChanged(ListSelectionEvent event) {
	}

	/**
	 *  Not used but must be implemented to fulfill the implementation of the TableColumnModelListener
	 *
	 *@param  event  ChangeEvent
	 */
	public void columnMarginChanged(ChangeEvent event) {
	}
}
