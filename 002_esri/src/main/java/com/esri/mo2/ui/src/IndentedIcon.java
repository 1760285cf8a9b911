/*
 * Wraps another icon and shifts it right by indent times ten pixels in left-to-right components,
 * e.g. indent 2 gives 20 pixels; the reported width always includes that indent, whatever the
 * orientation.
 */
package com.esri.mo2.ui.src;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

class IndentedIcon implements Icon {
    final int iconSpacing = 10;
    Icon icon = null;
    int indent = 0;
    public void paintIcon(Component c, Graphics g, int x, int y) {
        if (c.getComponentOrientation().isLeftToRight()) {
            icon.paintIcon(c, g, x + indent * iconSpacing, y);
        } else { 
            icon.paintIcon(c, g, x, y);
        }
    }
    public int getIconWidth() {
        return icon.getIconWidth() + indent * iconSpacing;
    }
    public int getIconHeight() {
        return icon.getIconHeight();
    }
}
