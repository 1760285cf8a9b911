package com.esri.mo2.ui.bean;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.beans.BeanInfo;
import java.beans.Beans;

/**
 * 	A meta-tool that zooms in to the map with the left mouse button
 * and zooms out with the right mouse button.
 */
public class ZoomZoom extends DragTool {

    /**
     * The sub-tool that gets the current gesture. It is chosen at each press and kept through drag
     * and release.
     */
    private DragTool activeTool;
    private ZoomIn zoomInTool = new ZoomIn();
    private ZoomOut zoomOutTool = new ZoomOut();
    /**
     * Shared by all instances and loaded once; it is painted only at design time.
     */
    private static Image icon = (new MapBeanInfo()).getIcon(BeanInfo.ICON_COLOR_32x32);

    /**
     * Initialization routine that can be overridden to perform
     * special initialization actions.
     */
    public void init() {
        super.init();
        activeTool = zoomInTool;
        // Both sub-tools work on this tool's map. Their names tell them apart.
        zoomInTool.setMap(_map);
        // set the tool names such that we can differentiate them
        zoomInTool.setName("ZoomIn");
        zoomOutTool.setMap(_map);
        zoomOutTool.setName("ZoomOut");
    }

    /**
     * Cancels the current Zoom operation
     */
    public void cancel() {
        activeTool.cancel();
    }

    /**
     * Activates the tool with the left or right mouse button
     * @return bitmask
     */
    protected int getMouseEventMask() {
        // Both left and right buttons pass matchesModifiers, as does pressing both at once.
        return MouseEvent.BUTTON1_MASK | MouseEvent.BUTTON3_MASK;
    }

    /**
     * Chooses zoom out for the right button, zoom in otherwise
     * @param evt the mouse pressed event
     */
    public void mousePressed(MouseEvent evt) {
        super.mousePressed(evt);
        // The right button picks zoom out; any other accepted press zooms in.
        if ((evt.getModifiers() & MouseEvent.BUTTON3_MASK) > 0) {
            activeTool = zoomOutTool;
            if (Map.neverSet) {
                activeTool = zoomInTool;
            }
        } else {
            activeTool = zoomInTool;
        }
        activeTool.mousePressed(evt);
        super.mousePressed(evt);
    }

    /**
     * Sets the cursor to identify tool status
     * @param c the Cursor
     */
    public void setCursor(Cursor c) {
        // The cursor is pushed to both sub-tools, so whichever is active shows the same one.
        super.setCursor(c);
        zoomInTool.setCursor(c);
        zoomOutTool.setCursor(c);
    }

    /**
     * Sets the extent when the Zoom operation has been released
     * @param evt the mouse released event
     */
    public void mouseReleased(MouseEvent evt) {
        super.mouseReleased(evt);
        activeTool.mouseReleased(evt);
    }

    /**
     * Updates the extent as the map is zoomed in on
     * @param evt the mouse dragged event
     */
    public void mouseDragged(MouseEvent evt) {
        super.mouseDragged(evt);
        activeTool.mouseDragged(evt);
    }

    /**
     * Paints the ZoomZoom when design-time
     * @param g Graphics
     */
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (Beans.isDesignTime() && icon != null) {
            g.drawImage(icon, 10, 10, this);
        }
    }
}
