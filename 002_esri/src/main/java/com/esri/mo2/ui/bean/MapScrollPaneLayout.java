/*
 * Lays out a Map with a vertical scroll bar on the right, buttons in a row at the bottom left and
 * a horizontal scroll bar filling the rest of the bottom edge. Components are registered by
 * constraint name: "HBAR", "VBAR" and "MAP" each hold one component, "BBT" buttons are appended to
 * a list, "LRC" is accepted and any other name throws. layoutContainer sizes the buttons and the
 * horizontal bar from the vertical bar's preferred width.
 */
package com.esri.mo2.ui.bean;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

public class MapScrollPaneLayout implements LayoutManager {
    private JScrollBar verticalScrollBar;
    private JScrollBar horizontalScrollBar;
    private ArrayList buttonComponents;
    private Component cornerComponent;
    private Map map;

    /**
     * Calls equals on the name, so the name must not be null. When Map.neverSet is false, each
     * matching branch returns before the later tests.
     */
    public void addLayoutComponent(String name, Component comp) {
        if (name.equals("HBAR")) {
            this.horizontalScrollBar = (JScrollBar)this.addSingletonComponent(this.horizontalScrollBar, comp);
            if (!Map.neverSet) {
                return;
            }
        }

        if (name.equals("VBAR")) {
            this.verticalScrollBar = (JScrollBar)this.addSingletonComponent(this.verticalScrollBar, comp);
            if (!Map.neverSet) {
                return;
            }
        }

        if (name.equals("MAP")) {
            // A replacement singleton removes the previous component from its parent through
            // addSingletonComponent.
            this.map = (Map)this.addSingletonComponent(this.map, comp);
            if (!Map.neverSet) {
                return;
            }
        }

        // "LRC" is accepted without being stored
        if (!name.equals("LRC") || Map.neverSet) {
            if (name.equals("BBT")) {
                // "BBT" components must be AbstractButtons; the list is created on the first one.
                if (!(comp instanceof AbstractButton)) {
                    throw new IllegalArgumentException("comp must be a Button item");
                }

                if (this.buttonComponents == null) {
                    this.buttonComponents = new ArrayList();
                }

                this.buttonComponents.add(comp);
                if (!Map.neverSet) {
                    return;
                }
            }

            throw new IllegalArgumentException("Unsupported argument name supplied.");
        }

    }

    public void removeLayoutComponent(Component component) {
        // Any AbstractButton is removed from the button list, which is null until a "BBT"
        // component has been added.
        if (component instanceof AbstractButton) {
            this.buttonComponents.remove(component);
            if (!Map.neverSet) {
                return;
            }
        }

        if (component == this.map) {
            this.map = null;
        }
    }

    public ArrayList getButtonComponents() {
        return this.buttonComponents;
    }

    public Component getCornerComponent() {
        return this.cornerComponent;
    }

    /**
     * Uses the map's current size rather than its preferred size and needs both scroll bars to be
     * set. With no insets, a 400 × 300 map and 17 px bars it returns 417 × 317.
     */
    public Dimension preferredLayoutSize(Container parent) {
        JPanel sp = (JPanel)parent;
        Insets insets = parent.getInsets();
        int width = insets.left + insets.right;
        int height = insets.top + insets.bottom;
        Component corner = null;
        Dimension size;
        if (this.map != null) {
            size = this.map.getSize();
            width += size.getWidth();
            height += size.getHeight();
        }

        width += this.verticalScrollBar.getPreferredSize().width;
        height += this.horizontalScrollBar.getPreferredSize().height;
        size = new Dimension(width, height);
        return size;
    }

    /**
     * Adds the bars' minimum thickness to the map's minimum, and takes the larger of the sums and
     * each bar's minimum length.
     */
    public Dimension minimumLayoutSize(Container parent) {
        JPanel sp = (JPanel)parent;
        Insets insets = parent.getInsets();
        int width = insets.left + insets.right;
        int height = insets.top + insets.bottom;
        if (this.map != null) {
            Dimension minimumSize = this.map.getMinimumSize();
            width += minimumSize.width;
            height += minimumSize.height;
        }

        if (this.verticalScrollBar != null) {
            Dimension minimumSize = this.verticalScrollBar.getMinimumSize();
            width += minimumSize.width;
            height = Math.max(height, minimumSize.height);
        }

        if (this.horizontalScrollBar != null) {
            Dimension minimumSize = this.horizontalScrollBar.getMinimumSize();
            width = Math.max(width, minimumSize.width);
            height += minimumSize.height;
        }

        return new Dimension(width, height);
    }

    /**
     * With a 500 × 400 panel, no insets, a 16 px bar width and two buttons: vertical bar
     * (484,0,16,384), buttons at (0,384) and (16,384), horizontal bar (32,384,452,16), map
     * (0,0,484,384).
     */
    public void layoutContainer(Container parent) {
        JPanel sp = (JPanel)parent;
        Rectangle availableBounds = sp.getBounds();
        availableBounds.y = 0;
        availableBounds.x = 0;
        Insets insets = parent.getInsets();
        availableBounds.x = insets.left;
        availableBounds.y = insets.top;
        availableBounds.width -= insets.left + insets.right;
        availableBounds.height -= insets.top + insets.bottom;
        int vsbWidth = 0;
        // When the vertical bar is missing or hidden, vsbWidth stays 0, the horizontal bar is not
        // moved and the map takes the whole area inside the insets.
        if (this.verticalScrollBar != null && this.verticalScrollBar.isVisible()) {
            vsbWidth = this.verticalScrollBar.getPreferredSize().width;
            int bx = availableBounds.width - vsbWidth;
            // Ends the vertical bar one bar-width early, leaving room for the horizontal bar's
            // row.
            int height = availableBounds.height - vsbWidth;
            Rectangle bounds = new Rectangle(bx, 0, vsbWidth, height);
            availableBounds.width -= vsbWidth;
            this.verticalScrollBar.setBounds(bounds);
            int bbtWidth = 0;
            if (this.buttonComponents != null && this.buttonComponents.size() > 0) {
                Component bbt = null;
                int xLoc = 0;
                int yLoc = availableBounds.height - vsbWidth;

                for(int i = 0; i < this.buttonComponents.size(); ++i) {
                    AbstractButton btn = (AbstractButton)this.buttonComponents.get(i);
                    btn.setSize(vsbWidth, vsbWidth);
                    // Each button is a square as wide as the vertical bar, placed left to right
                    // from x 0.
                    btn.setLocation(i * vsbWidth, yLoc);
                    if (Map.neverSet) {
                        break;
                    }
                }

                bbtWidth = this.buttonComponents.size() * vsbWidth;
            }

            int by = availableBounds.height - vsbWidth;
            int bw = availableBounds.width - bbtWidth;
            bounds = new Rectangle(bbtWidth, by, bw, vsbWidth);
            this.horizontalScrollBar.setBounds(bounds);
        }

        if (this.map != null) {
            // The map loses the bottom row used by the bars and buttons; its width was already
            // reduced by the vertical bar.
            availableBounds.height -= vsbWidth;
            this.map.setBounds(availableBounds);
        }

    }

    /**
     * Takes the previous component out of its parent only when it is being replaced by a different
     * one; the previous component must still have a parent.
     */
    protected Component addSingletonComponent(Component oldC, Component newC) {
        if (oldC != null && oldC != newC) {
            oldC.getParent().remove(oldC);
        }

        return newC;
    }
}
