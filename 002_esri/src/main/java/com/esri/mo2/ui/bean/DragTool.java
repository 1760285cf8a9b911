package com.esri.mo2.ui.bean;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;

/**
 * Base class to provide a standard mechanism for handling mouse events that involve dragging
 * the mouse. A typical example is a rubber-band type tool that draws a rectangle on the screen
 * to represent the bounds of a drawn geometry. Drag events are only forwarded when they match the
 * tool's modifiers. It also binds the Escape key to the cancel() method defined in this class;
 * another key can be bound by calling setEscapeKey.
 */
public abstract class DragTool extends Tool implements MouseMotionListener {
    /**
     * The handlers are attached only while the tool is selected, so a tool that is not selected
     * never receives drag or key events.
     */
    public void setSelected(boolean b) {
        super.setSelected(b);
        if (b) {
            _map.addMouseMotionListener(mouseHandler);
            // Key events reach this handler only while the map has keyboard focus.
            _map.addKeyListener(keyHandler);
        } else {
            _map.removeMouseMotionListener(mouseHandler);
            _map.removeKeyListener(keyHandler);
        }
    }

    public abstract void cancel();

    public int getEscapeKey() {
        return escapeKey;
    }

    public void setEscapeKey(int escapeKey) {
        this.escapeKey = escapeKey;
    }

    /**
     * These are no-op defaults for subclasses to override.
     */
    public void mouseDragged(MouseEvent mouseEvent) {
    }

    public void mouseMoved(MouseEvent mouseEvent) {
    }

    /**
     * Each tool creates its handlers once, so the same instances are added and later removed.
     */
    private KeyHandler keyHandler = new KeyHandler();
    private MouseMotionHandler mouseHandler = new MouseMotionHandler();

    private int escapeKey = KeyEvent.VK_ESCAPE;

    private class MouseMotionHandler extends MouseMotionAdapter {
        public void mouseDragged(MouseEvent e) {
            // Drags are forwarded only when matchesModifiers accepts them. Moves are always
            // forwarded.
            if (matchesModifiers(e)) {
                DragTool.this.mouseDragged(e);
            }
        }

        public void mouseMoved(MouseEvent e) {
            DragTool.this.mouseMoved(e);
        }
    }

    private class KeyHandler extends KeyAdapter {
        public void keyPressed(java.awt.event.KeyEvent e) {

            // escapeKey is read on every press, so setEscapeKey takes effect at once.
            if (e.getKeyCode() == escapeKey) {
                cancel();
            }
        }

        public String toString() {
            return getClass().getName() + ": " + DragTool.this.toString();
        }
    }
}
