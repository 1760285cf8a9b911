package com.esri.mo2.ui.bean;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * Allows the user to zoom in and out by pressing and dragging the mouse on the map.
 * <code>cancel</code> aborts the dragging operation.
 */
public class Zoom extends DragTool {

    int startX = 0;
    int startY = 0;
    Rectangle startBounds;
    int originX;
    int originY;
    int originWidth;
    int originHeight;
    double aspectRatio;
    double scaleX;
    double scaleY;
    boolean cancelled = false;

    /**
     * Cancels the current zoom operation
     */
    public void cancel() {
        // Restores the size recorded at press, placed at 0,0. Drags and the release are ignored
        // until the next press.
        _map.setDisplayBounds(0, 0, originWidth, originHeight);
        cancelled = true;
    }

    /**
     * Records the starting point and display bounds of the zoom
     * @param evt the mouse pressed event
     */
    public void mousePressed(MouseEvent evt) {
        super.mousePressed(evt);
        cancelled = false;
        startX = evt.getX();
        startY = evt.getY();

        startBounds = _map.getDisplayBounds();

        originX = startBounds.x;
        originY = startBounds.y;
        originWidth = startBounds.width;
        originHeight = startBounds.height;

        // Horizontal growth follows vertical drag times this ratio, so the display keeps its
        // shape. A zero height gives an infinite ratio.
        aspectRatio = (double) originWidth / (double) originHeight;

        // Anchors the zoom at the press point. Press at x=100 on width 400 gives -0.5; dx=20
        // widens by 40 and shifts x by -10.
        scaleX = (double) -2 * (double) startX / (double) originWidth;
        scaleY = (double) -2 * (double) startY / (double) originHeight;
    }

    /**
     * Sets the extents to match the area being zoomed
     * @param evt the mouse released event
     */
    public void mouseReleased(MouseEvent evt) {
        if (!cancelled) {
            // The final drag position is applied before the extent is taken from the display.
            mouseDragged(evt);
            _map.setExtentFromDisplay();
        }
    }

    /**
     * Handles changing map display settings when the mouse is dragged across
     * the map
     * @param evt the mouse dragged event
     */
    public void mouseDragged(MouseEvent evt) {
        if (!cancelled) {
            double dy = evt.getY() - startY;
            // Only vertical movement counts: dragging down enlarges, dragging up shrinks.
            double dx = dy * aspectRatio;

            int newWidth = originWidth + (int) (dx * 2);
            int newHeight = originHeight + (int) (dy * 2);
            // A drag that would give a zero or negative size is ignored, keeping the last valid
            // bounds.
            if (newWidth <= 0 || newHeight <= 0) {
                return;
            }

            int newX = (int) Math.round(scaleX * dx);
            int newY = (int) Math.round(scaleY * dy);


            _map.setDisplayBounds(newX, newY, newWidth, newHeight);
        }
    }
}
