package com.esri.mo2.ui.bean;

import com.esri.mo2.cs.geom.Envelope;

import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;

import javax.swing.JComponent;

/**
 * A transparent panel that overlays the Map component.  It receives
 * behavioral events relating to keyboard navigation or display-layer
 * tool tips, and transparently forwards these events to the Map.
 */

final class MapNavigationPanel extends JComponent {
    /**
     * A weak reference, so this overlay does not keep the Map alive; get() can return null.
     */
    private WeakReference mapRef;
    
    MapNavigationPanel(Map map) {
        mapRef = new WeakReference(map);
        // Calls go to super because the overrides below ignore enable and visibility changes,
        // keeping the overlay enabled and visible.
        super.setEnabled(true);
        super.setVisible(true);
        // to turn tool tips on...
        setToolTipText("");

        // move the map's focus listener over to this panel
        if (map.pendingFocusListener != null) {
            // Focus events move to this panel, since the panel takes keyboard focus on a click.
            map.removeFocusListener(map.pendingFocusListener);
            addFocusListener(map.pendingFocusListener);
        }
        // This mouse listener is present to force focus to the navigational panel
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // Taking focus on a press lets arrow-key navigation work after a click on the map.
                requestFocus();
            }
        });
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {  // eval key events for nav.
                boolean neverSet = Map.neverSet;
                // control with up/down arrow zooms in/out
                if ((evt.getKeyCode() == KeyEvent.VK_UP || evt.getKeyCode() == KeyEvent.VK_DOWN)
                        && evt.getModifiers() == InputEvent.CTRL_MASK) {
                    // Zoom applies only when the modifiers are exactly CTRL_MASK; Ctrl+Shift+Up
                    // does not zoom.
                    Map targetMap = (Map) mapRef.get();
                    Envelope v = targetMap.getExtent();
                    if (v == null) {
                        return;
                    }
                    double SCALE;
                    if (evt.getKeyCode() == KeyEvent.VK_UP) {
                        SCALE = 4.0; // zoom in
                        if (neverSet) {
                            SCALE = -4.0;
                        } // zoom out
                    } else {
                        SCALE = -4.0; // zoom out
                    }
                    // Half-width 50 (width 100) becomes 12.5 on zoom in (width 25) or 200 on zoom
                    // out (width 400), with the centre kept.
                    double zoom = java.lang.Math.abs(SCALE);
                    // determine width/height
                    double w = (v.getXMax() - v.getXMin()) / 2.0;
                    double h = (v.getYMax() - v.getYMin()) / 2.0;

                    // determine center point
                    double cx = v.getXMin() + w;
                    double cy = v.getYMin() + h;

                    // scale the width and height
                    if (SCALE < 0.0) {
                        w *= zoom;
                        h *= zoom;
                    }
                    if (SCALE > 0.0) {
                        w /= zoom;
                        h /= zoom;
                    }
                    double x = cx - w, y = cy - h;
                    // The width argument works out to 2w and the height to 2h.
                    targetMap.setExtent(new Envelope(x, y, cx + w - x, cy + h - y));
                }

                // the arrow keys pan the map by half the extent
                else if (evt.getModifiers() != InputEvent.CTRL_MASK &&
                        (evt.getKeyCode() == KeyEvent.VK_LEFT ||
                        evt.getKeyCode() == KeyEvent.VK_RIGHT ||
                        evt.getKeyCode() == KeyEvent.VK_UP ||
                        evt.getKeyCode() == KeyEvent.VK_DOWN)) {
                    Map targetMap = (Map) mapRef.get();
                    Envelope origExtent = targetMap.getExtent();
                    if (origExtent == null) {
                        return;
                    }
                    // Panning moves the extent by half its size and keeps the size: xmin 0, width
                    // 100 panned right gives xmin 50.
                    double halfW = origExtent.getWidth() * 0.5,
                            halfH = origExtent.getHeight() * 0.5;

                    Envelope fullExtent = targetMap.getFullExtent();
                    // such that pan does not go beyond...
                    double newExtentX = origExtent.getXMin(), newExtentY = origExtent.getYMin();
                    if (evt.getKeyCode() == KeyEvent.VK_UP) {
                        // Only up and right moves are clamped: the minimum edge may not pass the
                        // full extent's maximum. Down and left moves are unclamped.
                        newExtentY = Math.min(origExtent.getYMin() + halfH,
                                fullExtent.getYMax());
                    } else if (evt.getKeyCode() == KeyEvent.VK_DOWN) {
                        newExtentY = origExtent.getYMin() - halfH;
                    } else if (evt.getKeyCode() == KeyEvent.VK_RIGHT) {
                        newExtentX = Math.min(origExtent.getXMin() + halfW,
                                fullExtent.getXMax());
                    } else if (evt.getKeyCode() == KeyEvent.VK_LEFT) {
                        newExtentX = origExtent.getXMin() - halfW;
                    }
                    targetMap.setExtent(new Envelope(newExtentX, newExtentY,
                            origExtent.getWidth(), origExtent.getHeight()));
                }
            } // keyPressed()
        });
    }
    /**
     * Lets keyboard focus land on the overlay.
     */
    public boolean isFocusTraversable() {
        return true;
    }
    public void setEnabled(boolean b) { //ignore
    }

    public void setVisible(boolean b) { //ignore
    }

    // Tool tips come from the Map component
    public String getToolTipText(MouseEvent e) {
        // The tooltip manager calls this because the constructor set empty tip text. Tips come
        // from the Map while it is still reachable; otherwise none is shown.
        Map map = (Map) mapRef.get();
        if (map != null) {
            return map.getMapTipText(e);
        }
        return null;
    } //getToolTipText(MouseEvent)
}
