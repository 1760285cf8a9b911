/*
 * One label instance paints every cell. Each call sets its background to the cell's colour and,
 * when bordered, gives it one of two matte borders, each made on first use and reused after that.
 */
package com.esri.mo2.ui.ren;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a colour cell of a table as a patch of that colour, framed in the table's background or
 * selection colour when bordered.
 */
public class ColorRenderer extends JLabel implements TableCellRenderer {
  private boolean isBordered;
  private Border unselectedBorder;
  private Border selectedBorder;

  public ColorRenderer(boolean isBordered) {
    this.isBordered = isBordered;
    // A JLabel is transparent by default, and without this its background colour would not be
    // painted.
    setOpaque(true);
  }

  public Component getTableCellRendererComponent(JTable table, Object color, boolean isSelected,
      boolean hasFocus, int row, int column) {
    setBackground((Color) color);
    if (isBordered) {
      if (isSelected) {
        // Built once, in the selection colour of the table rendered at that time, and then shared
        // by every later selected cell.
        if (selectedBorder == null)
          selectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5, table.getSelectionBackground());
        setBorder(selectedBorder);
      } else {
        if (unselectedBorder == null)
          unselectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5, table.getBackground());
        setBorder(unselectedBorder);
      }
    }
    return this;
  }
}
