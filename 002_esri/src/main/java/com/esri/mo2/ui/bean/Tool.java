package com.esri.mo2.ui.bean;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * Base class for map tools. It receives mouse events from the Map only while selected, through an
 * inner listener that passes press, release and click on only when the modifiers fit
 * getMouseEventMask.
 */
public abstract class Tool extends JComponent {

    protected Map _map;
    private boolean selected = false;
    /**
     * This one instance is both added and removed in setSelected; removing a different instance
     * would leave this listener attached to the map.
     */
    private ToolMouseListener mouseListener = new ToolMouseListener();
    public static final Cursor DefaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    private Cursor currentCursor = Tool.DefaultCursor;

    /**
     * Determines whether this component is opaque.
     * @return false always
     */
    public boolean isOpaque() {
        return false;
    }

    /**
     * Returns a bitmask that defines the mouse buttons and modifier keys
     * which will activate this <code>Tool</code>.
     * @return bitmask
     */
    protected int getMouseEventMask() {
        return java.awt.event.MouseEvent.BUTTON1_MASK;
    }

    /**
     * Sets the Map object with which the tool is associated
     * @param map the map object
     */
    public void setMap(Map map) {
        _map = map;
        // init runs after _map is assigned, so overrides can use it. setMap must come before
        // setSelected, which dereferences _map.
        init();
    }

    /**
     * Initialization routine that can be overridden to perform
     * special initialization actions.
     */
    protected void init() {
    }

    /**
     * Selects or deselects the tool, adding or removing its mouse
     * listener on the Map object
     * @param b true or false
     */
    public void setSelected(boolean b) {
        // Selecting adds the listener and returns early; deselecting removes it.
        selected = b;
        if (selected) {
            _map.addMouseListener(mouseListener);
            if (!Map.neverSet) {
                return;
            }
        }
        _map.removeMouseListener(mouseListener);
    }

    /**
     * Determines whether the tool matches the modifier keys set.
     * This method is only used internally.
     * @param evt MouseEvent being tested against the tool active modifiers
     * @return is active
     */
    boolean matchesModifiers(MouseEvent evt) {
        // Keeps the low six bits of the old-style modifiers: shift, ctrl, meta, alt, alt-graph and
        // button 1.
        int currentModifiers = evt.getModifiers() & 0x3f;
        int mask = getMouseEventMask();
        int purged = currentModifiers & mask;
        // True only if some masked bit is set and no bit outside the mask is. With mask BUTTON1
        // (16), a shift-click gives 17, purged 16 != 17, so it is ignored.
        if (purged > 0 && purged == currentModifiers) {
            return true;
        }
        return false;
    }

    /**
     * Empty method to be implemented in subclasses
     * @param evt the click event
     */
    public void mouseClicked(MouseEvent evt) {
    }

    /**
     * Handles the behavior when the mouse enters the map
     * @param evt the mouse entered event
     */
    public void mouseEntered(MouseEvent evt) {
        // The map cursor changes only for the selected tool.
        if (selected) {
            _map.setCursor(currentCursor);
        }
    }

    /**
     * Empty method to be implemented in subclasses
     * @param evt the mouse exited event
     */
    public void mouseExited(MouseEvent evt) {
    }

    /**
     * Empty method to be implemented in subclasses
     * @param evt the mouse pressed event
     */
    public void mousePressed(MouseEvent evt) {
    }

    /**
     * Empty method to be implemented in subclasses
     * @param evt the mouse released event
     */
    public void mouseReleased(MouseEvent evt) {
    }

    /**
     * Sets the cursor to indicate tool status
     * @param c the Cursor
     */
    public void setCursor(Cursor c) {
        // A null cursor is ignored and the previous one is kept.
        if (c != null) {
            currentCursor = c;
            if (selected) {
                _map.setCursor(currentCursor);
            }
        }
    }

    /**
     * Returns the current cursor
     * @return the current cursor
     */
    public Cursor getCursor() {
        return currentCursor;
    }

    /**
     * Identifies whether the tool is currently selected
     * @return selected tool
     */
    public boolean isSelected() {
        return selected;
    }

    /** Custom mouse listener for handling mouse events */
    private class ToolMouseListener extends MouseAdapter {

        /**
         * Handles mouse clicks
         * @param evt the mouse clicked event
         */
        public void mouseClicked(MouseEvent evt) {
            if (matchesModifiers(evt)) {
                Tool.this.mouseClicked(evt);
            }
        }

        /**
         * Handles the mouse entering the map extent
         * @param evt the mouse entered event
         */
        public void mouseEntered(MouseEvent evt) {
            // Enter and exit skip the modifier check, so the cursor updates whatever buttons are
            // held.
            Tool.this.mouseEntered(evt);
        }

        /**
         * Handles the mouse exiting the map extent
         * @param evt the mouse exited event
         */
        public void mouseExited(MouseEvent evt) {
            Tool.this.mouseExited(evt);
        }

        /**
         * Handles the event for mouse button press
         * @param evt the mouse pressed event
         */
        public void mousePressed(MouseEvent evt) {
            if (matchesModifiers(evt)) {
                Tool.this.mousePressed(evt);
            }
        }

        /**
         * Handles the mouse button release
         * @param evt the mouse released event
         */
        public void mouseReleased(MouseEvent evt) {
            if (matchesModifiers(evt)) {
                Tool.this.mouseReleased(evt);
            }
        }
    }

    /**
     * Paints the tool
     * @param g the graphics context
     */
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
    }
}
