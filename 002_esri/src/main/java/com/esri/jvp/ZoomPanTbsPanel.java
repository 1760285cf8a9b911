/*
 * Places a zoom/pan toolbar and an optional graphic toolbar side by side, zoom/pan first. addImpl
 * caches each bar's preferred size. doLayout refreshes the sizes and positions the visible bars
 * that are still in this panel's window. getPreferredSize supplies only a height, because its
 * width is always left at 0. Only the zoom/pan bar is needed before layout or sizing does
 * anything.
 */
package com.esri.jvp;

import com.esri.mo2.ui.lyt.GraphicToolBar;
import com.esri.mo2.ui.tb.ZoomPanToolBar;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ZoomPanTbsPanel extends JPanel {
    private ZoomPanToolBar zoomPanToolBar;
    private int zheight;
    private int zwidth;
    private GraphicToolBar graphicToolBar;
    private int gheight;
    private int gwidth;

    protected void addImpl( Component component, Object obj, int i ) {
        super.addImpl( component, obj, i );
        if( component instanceof ZoomPanToolBar ) {
            zoomPanToolBar = (ZoomPanToolBar) component;
            Dimension dim = zoomPanToolBar.getPreferredSize();
            zheight = dim.height;
            zwidth = dim.width;
        } else if( component instanceof GraphicToolBar ) {
            graphicToolBar = (GraphicToolBar) component;
            Dimension dim = graphicToolBar.getPreferredSize();
            gheight = dim.height;
            gwidth = dim.width;
        }
    }

    /**
     * Places the toolbars that are docked in this panel's window side by side, left to right.
     */
    public void doLayout() {
        // Unlike the other toolbar panels, the graphic bar is not required here; layout proceeds
        // with zoom/pan alone.
        if( getParent() != null && zoomPanToolBar != null ) {
            Window ancestorWnd = SwingUtilities.getWindowAncestor( this );
            Window zoomPanToolbarOwnerWnd = SwingUtilities.getWindowAncestor( this.zoomPanToolBar );
            // The graphic bar may never have been added, so its window is looked up only when it
            // exists.
            Window graphicToolbarOwnerWnd = this.graphicToolBar != null ? SwingUtilities.getWindowAncestor( this.graphicToolBar ) : null;
            int bounding = 0;
            if( zoomPanToolbarOwnerWnd == ancestorWnd ) {
                if( this.zoomPanToolBar.isVisible() ) {
                    zwidth = this.zoomPanToolBar.getPreferredSize().width;
                    zheight = this.zoomPanToolBar.getPreferredSize().height;
                    // bounding becomes the x offset of the graphic bar: a 180-wide zoom/pan bar
                    // puts the graphic bar at x=180. If zoom/pan is hidden or undocked, the
                    // graphic bar starts at x=0.
                    bounding += zwidth;
                    zoomPanToolBar.setBounds(0, 0, zwidth, zheight);
                }
            }
            // The null check must come first, because graphicToolbarOwnerWnd is also null when the
            // bar is absent and could otherwise match a null window ancestor.
            if( graphicToolBar != null && graphicToolbarOwnerWnd == ancestorWnd ) {
                if( graphicToolBar.isVisible() ) {
                    gwidth = graphicToolBar.getPreferredSize().width;
                    gheight = graphicToolBar.getPreferredSize().height;
                    graphicToolBar.setBounds(bounding, 0, gwidth, gheight);
                }
            }
        }
    }

    public Dimension getPreferredSize() {
        int boundingHeight = 0;
        // No branch below assigns the width, so the preferred width is always 0 and only the
        // height carries information.
        int boundingWidth = 0;
        if( getParent() != null && zoomPanToolBar != null ) {
            Window ancestorWnd = SwingUtilities.getWindowAncestor( this );
            Window zoomPanToolbarOwnerWnd = SwingUtilities.getWindowAncestor( zoomPanToolBar );
            Window graphicToolbarOwnerWnd = graphicToolBar != null ? SwingUtilities.getWindowAncestor( graphicToolBar ) : null;
            if( zoomPanToolbarOwnerWnd == ancestorWnd ) {
                if( zoomPanToolBar.isVisible() ) {
                    boundingHeight = zheight;
                }
            }
            // Checked after zoom/pan, so a visible, docked graphic bar's height replaces the
            // zoom/pan height instead of being compared with it.
            if( graphicToolBar != null && graphicToolbarOwnerWnd == ancestorWnd ) {
                if( graphicToolBar.isVisible() ) {
                    boundingHeight = gheight;
                }
            }
        }
        return new Dimension(boundingWidth, boundingHeight);
    }

    /**
     * Minimum equals preferred, so the height is kept at the chosen toolbar height.
     */
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

}
