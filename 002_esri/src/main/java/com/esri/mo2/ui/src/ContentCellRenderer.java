package com.esri.mo2.ui.src;

import com.esri.mo2.src.sys.Content;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;

/**
* Renderer for the Content List Panel JList elements.
*/
class ContentCellRenderer extends DefaultListCellRenderer {


     /*
     * Return a list cell renderer component with specific text and icon properties
     *
     * @param list JList- the specified JList
     * @param value Object- the Content to render
     * @param index int- the position of the cell in the list
     * @param isSelected boolean- <code>true</code> if the object is selected; otherwise <code>false</code>
     * @param cellHasFocus boolean- <code>true</code> if the object has the focus; otherwise <code>false</code>
     * @return Component - the Default List Cell Renderer component
     */
    public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus) {

        // The superclass call sets colors and selection state first; text and icon are then
        // replaced.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        // A null value gives an empty cell.
        if (value == null) {
            this.setText("");
            return this;
        }

        setText(((Content) value).getName());
        // A new ImageIcon is built on every render call; no icon is cached between cells.
        setIcon(new ImageIcon(((Content) value).getIcon()));
        return this;
    }


}
