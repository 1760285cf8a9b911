/*
 * Pans the PageLayout's scrolled view by dragging with the mouse. A press records the start point,
 * each qualifying drag event moves the viewport, and release applies a final pan and then
 * revalidates and repaints the layout. The three point and flag fields carry state from one event
 * to the next, so the press must come before the drags.
 */
package com.esri.mo2.ui.lyt;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * A tool that pans the PageLayout view when the mouse is dragged.
 *
 */
public class LayoutPan extends LayoutTool implements MouseMotionListener {

    private Point dragStart = new Point();
    private Point dragPoint = new Point();
    /**
     * Set by a qualifying drag, so that a release without a drag skips the final pan and repaint.
     */
    private boolean dragging = false;
    
    public LayoutPan( PageLayout pageLayout) {
        _layout = pageLayout;
        _name = "Pan";
        addMouseMotionListener(this);
    }
    public void mousePressed(MouseEvent mevent) {
        super.mouseReleased(mevent);
        dragStart.x = mevent.getX();
        dragStart.y = mevent.getY();
    }
    public void mouseClicked(MouseEvent mevent) {
         super.mouseClicked(mevent);
    }

    public void mouseReleased(MouseEvent mevent) {
        super.mouseReleased(mevent);
        if (!dragging) return;
        dragging = false;

        panBy(mevent.getX(), mevent.getY());
        _layout.validate();
        _layout.repaint();
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent mevent) {

        // Drags whose modifiers are exactly the right-button mask are ignored. Any other button or
        // modifier combination pans.
        if (mevent.getModifiers() != InputEvent.BUTTON3_MASK) {
            dragging = true;
             dragPoint.x = mevent.getX();
            dragPoint.y = mevent.getY();

            panBy(dragPoint.x, dragPoint.y);
        }
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
    }

    /**
     * Moves the view position by the offset from the drag start to the given point, then clamps it
     * to 0 through view size minus viewport size on each axis. For example, start (100,100) and
     * point (80,90) give an offset of (20,10), so position (50,0) becomes (70,10). A view 1000
     * wide in an 800-wide viewport caps x at 200.
     */
    private void panBy(int newX, int newY) {

        int dX = dragStart.x - newX;
        int dY = dragStart.y - newY;

        Point loc = _layout.getLayoutViewPosition();
        loc.x += dX;
        loc.y += dY;

        Dimension dim = _layout.getViewport().getSize();
        Dimension size = _layout.getViewport().getView().getSize();

        int dx = size.width - dim.width;
        int dy = size.height - dim.height;
        
        if (loc.x <= 0 )
            loc.x = 0;
        if (loc.y <= 0)
            loc.y = 0;
        
        if (loc.x > dx )
            loc.x = dx;
        if (loc.y > dy)
            loc.y = dy;
        
        _layout.getViewport().setViewPosition(loc);
        this.repaint();
    }
}
