package com.esri.mo2.ui.src;

import com.esri.mo2.src.sys.Content;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;

/**
 * Renderer for the ContentComboBox that indents each icon by its depth.
 */
class IconDepthRenderer extends DefaultListCellRenderer {

    /**
     * One icon instance is shared by all cells. Each call overwrites its icon and indent before
     * returning it.
     */
    IndentedIcon depthIcon;
    ContentListModel model;

    public IconDepthRenderer(ContentListModel model) {
        this.model = model;
        depthIcon = new IndentedIcon();
    }


    /**
     * Return a list cell renderer component.
     *
     * @param list         JList
     * @param value        Object
     * @param index        int
     * @param isSelected   boolean
     * @param cellHasFocus boolean
     * @return Component.
     */

    public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus) {

        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        if (value == null) {
            this.setText("");
            return this;
        }

        setText(((Content) value).getName());
        ImageIcon icon = new ImageIcon(((Content) value).getIcon());
        depthIcon.icon = icon;
        // The index is -1 for the closed combo display, which getDepth maps to depth 0, so the
        // selected item there shows no indent.
        depthIcon.indent = model.getDepth(index);
        setIcon(depthIcon);
        return this;
    }
}
