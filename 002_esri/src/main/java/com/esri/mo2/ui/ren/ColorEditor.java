package com.esri.mo2.ui.ren;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;

/**
 * Edits a colour cell of a table through a button. The button's owner picks the new colour into
 * currentColor when the button is pressed; the edit then stops with that colour as the value.
 */
public class ColorEditor extends DefaultCellEditor {
  Color currentColor;

  public ColorEditor(JButton button) {
    super(new JCheckBox());
    editorComponent = button;
    setClickCountToStart(1);
    // Registered first, so it runs after the listeners that the owner adds later.
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        fireEditingStopped();
      }
    });
  }

  public Object getCellEditorValue() {
    return currentColor;
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
      int column) {
    currentColor = (Color) value;
    return editorComponent;
  }
}
