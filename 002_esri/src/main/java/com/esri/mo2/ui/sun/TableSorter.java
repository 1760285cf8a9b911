package com.esri.mo2.ui.sun;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A view of a table model in another row order. A click on a column header of the table sorts
 * the rows by that column, ascending; with shift held, descending. Cells are read and written
 * through to the model at the row they stand for.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {
  private TableModel model;
  private Integer[] rows = new Integer[0];

  public TableSorter(TableModel model) {
    this.model = model;
    model.addTableModelListener(this);
    reallocate();
  }

  /**
   * Back to the model's order whenever the model changes.
   */
  private void reallocate() {
    rows = new Integer[model.getRowCount()];
    for (int i = 0; i < rows.length; i++)
      rows[i] = Integer.valueOf(i);
  }

  public void tableChanged(TableModelEvent e) {
    reallocate();
    fireTableChanged(e);
  }

  public void fireTableDataChanged() {
    if (rows.length != model.getRowCount())
      reallocate();
    super.fireTableDataChanged();
  }

  /**
   * Sorts the rows by the values of the column: nulls first, then Comparable values of one class
   * by their order, others by their text.
   */
  public void sortByColumn(final int column, final boolean ascending) {
    if (rows.length != model.getRowCount())
      reallocate();
    Arrays.sort(rows, new Comparator() {
      public int compare(Object a, Object b) {
        Object va = model.getValueAt(((Integer) a).intValue(), column);
        Object vb = model.getValueAt(((Integer) b).intValue(), column);
        int result;
        if (va == null || vb == null)
          result = va == null ? (vb == null ? 0 : -1) : 1;
        else if (va instanceof Comparable && va.getClass() == vb.getClass())
          result = ((Comparable) va).compareTo(vb);
        else
          result = va.toString().compareTo(vb.toString());
        return ascending ? result : -result;
      }
    });
    super.fireTableDataChanged();
  }

  public void addMouseListenerToHeaderInTable(final JTable table) {
    table.setColumnSelectionAllowed(false);
    table.getTableHeader().addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        int viewColumn = table.getColumnModel().getColumnIndexAtX(e.getX());
        if (e.getClickCount() == 1 && viewColumn != -1) {
          int column = table.convertColumnIndexToModel(viewColumn);
          sortByColumn(column, (e.getModifiers() & InputEvent.SHIFT_MASK) == 0);
        }
      }
    });
  }

  public int getRowCount() {
    return model.getRowCount();
  }

  public int getColumnCount() {
    return model.getColumnCount();
  }

  public String getColumnName(int column) {
    return model.getColumnName(column);
  }

  public Class getColumnClass(int column) {
    return model.getColumnClass(column);
  }

  public boolean isCellEditable(int row, int column) {
    return model.isCellEditable(rows[row].intValue(), column);
  }

  public Object getValueAt(int row, int column) {
    return model.getValueAt(rows[row].intValue(), column);
  }

  public void setValueAt(Object value, int row, int column) {
    model.setValueAt(value, rows[row].intValue(), column);
  }
}
