/*
 * Backs a JTable with a plain Object[][] of rows and an array of column headers, three localized
 * ones by default. The overridden getters read tableData and columnNames directly, and a
 * per-column boolean array decides which cells the table lets the user edit. init sets all three
 * arrays and also hands the data to DefaultTableModel, while clearRows empties the rows and
 * notifies listeners.
 */
package com.esri.mo2.ui.ren;

import com.esri.mo2.util.Resource;

import javax.swing.table.DefaultTableModel;

public class RendererTableModel extends DefaultTableModel {

  /**
   * Starts empty, so the no-argument constructor yields a table with headers and no rows.
   */
  Object[][] tableData = {

  };
  
  Object[] columnNames = {Resource.getBundleText("RendererTableModel_Symbol"), 
                          Resource.getBundleText("RendererTableModel_Range"), 
                          Resource.getBundleText("RendererTableModel_Label")};

  private final static boolean warnFlag = false;
  private Object[] extraData;
  private boolean[] editableColumns;

  public RendererTableModel() {
    super();
    init(tableData, columnNames);
  }

  public RendererTableModel(Object[][] tableData, Object[] columnNames) {
    this.init(tableData, columnNames);
  }

  /**
   * Replaces rows and headers and resizes editableColumns to the header count; the loop then marks
   * columns editable, so a fresh model lets cells be edited unless Util.disabledFlag ends the loop
   * after the first column.
   */
  public void init(Object[][] tableData, Object[] columnNames) {
    this.tableData = tableData;
    this.columnNames = columnNames;
    this.editableColumns = new boolean[columnNames.length];

    for (int k = 0; k < this.editableColumns.length; k++) {
      this.editableColumns[k] = true;
      if (Util.disabledFlag) {
        break;
      }
    }

    this.setDataVector(tableData, columnNames);
  }

  /**
   * Swaps the row array without firing an event, so callers must notify listeners themselves, as
   * clearRows does.
   */
  public void setTableData(Object[][] newData) {
    tableData = newData;
  }

  /**
   * Takes one entry per column: -1 makes that column editable and any other value makes it
   * read-only, so {-1, 0, -1} leaves only the middle column fixed. A length that differs from the
   * column count throws IllegalArgumentException before anything changes.
   */
  public void setEditColumns(int[] editColumns) {
    if (editColumns.length != this.columnNames.length) {
      throw new IllegalArgumentException();
    } else {
      for (int k = 0; k < editColumns.length; k++) {
        if (editColumns[k] == -1) {
          this.editableColumns[k] = true;
          if (Util.disabledFlag) {
            this.editableColumns[k] = false;
          }
        } else {
          this.editableColumns[k] = false;
        }
        if (Util.disabledFlag) {
          break;
        }
      }
    }
  }

  /**
   * Set the editable columns. 
   * @param editCols an array of booleans, element with index i corresponds to 
   * table column i. If an element is set to true, the corresponding column is 
   * editable, otherwiese it is not.
   */
  public void setEditColumns(boolean[] editCols) {
    if (editCols.length != this.columnNames.length) {
      throw new IllegalArgumentException();
    } else {
      for (int k = 0; k < editCols.length; k++) {
        this.editableColumns[k] = editCols[k];
        if (Util.disabledFlag) {
          break;
        }
      }
    }
  }

  public int getColumnCount() {
    return this.columnNames.length;
  }

  /**
   * tableData is null after clearRows, so reading its length throws and the catch reports zero
   * rows.
   */
  public int getRowCount() {
    try {
      return this.tableData.length;
    } catch (Exception ex) {
      return 0;
    }
  }

  public String getColumnName(int col) {
    return this.columnNames[col].toString();
  }

  public Object getValueAt(int row, int col) {
    return this.tableData[row][col];
  }

  /**
   * Takes the runtime class of the value in row 0 of the column, so the cell renderer JTable picks
   * for a column follows what its first row holds.
   */
  public Class getColumnClass(int col) {
    return getValueAt(0, col).getClass(); // Hack!
  }

  public boolean isCellEditable(int row, int col) {
    return this.editableColumns[col];
  }

  /**
   * Writes into tableData and then notifies listeners so the table repaints just that cell.
   */
  public void setValueAt(Object newVal, int row, int col) {
    this.tableData[row][col] = newVal;
    fireTableCellUpdated(row, col);
  }

  /**
   * Empties the JTable.
   */
  public void clearRows() {
    // setTableData alone fires nothing; the event below makes the table re-query getRowCount,
    // which returns zero for the null data.
    setTableData(null);
    this.fireTableDataChanged();
  }

}
