/*
 * Keeps one row of map toolbars. addImpl recognises each of the three bars by its type and caches
 * its preferred size. doLayout positions bars only after all three are present and the panel has a
 * parent. getPreferredSize reports the parent's width and the height of the last visible bar that
 * is still in this panel's window. Any other component added here is kept as a child, but none of
 * these methods size or place it.
 */
package com.esri.jvp;

import com.esri.mo2.ui.tb.SelectionToolBar;
import com.esri.mo2.ui.tb.ZoomPanToolBar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Lays out the standard (JVPProjectToolBar), zoom/pan and selection bars in that order, left to
 * right. Sizes are cached on add and refreshed in doLayout.
 */
public class MapTbsPanel extends JPanel {
    private ZoomPanToolBar zoomPanToolBar;
    private JVPProjectToolBar standardToolBar;
    /**
     * Holds the SelectionToolBar; it is always placed last in the row.
     */
    private SelectionToolBar advancedToolBar;
    /**
     * Heights and widths are cached in addImpl and overwritten in doLayout; getPreferredSize reads
     * only the heights.
     */
    private int zheight;
    private int zwidth;
    private int sheight;
    private int swidth;
    private int aheight;
    private int awidth;

    protected void addImpl( Component component, Object obj, int i ) {
        super.addImpl( component, obj, i );
        if( component instanceof ZoomPanToolBar ) {
            zoomPanToolBar = (ZoomPanToolBar) component;
            Dimension dim = zoomPanToolBar.getPreferredSize();
            zheight = dim.height;
            zwidth = dim.width;
        } else if( component instanceof JVPProjectToolBar ) {
            standardToolBar = (JVPProjectToolBar) component;
            Dimension dim = standardToolBar.getPreferredSize();
            sheight = dim.height;
            swidth = dim.width;
        } else if( component instanceof SelectionToolBar ) {
            advancedToolBar = (SelectionToolBar) component;
            Dimension dim = advancedToolBar.getPreferredSize();
            aheight = dim.height;
            awidth = dim.width;
        }
    }

    /**
     * Places the toolbars that are docked in this panel's window side by side, left to right.
     */
    public void doLayout() {
        // Until all three bars have been added, nothing is moved, even bars that are already
        // present.
        if( getParent() != null && zoomPanToolBar != null && standardToolBar != null && advancedToolBar != null ) {
            Window ancestorWnd = SwingUtilities.getWindowAncestor( this );
            Window zoomPanToolbarOwnerWnd = SwingUtilities.getWindowAncestor( zoomPanToolBar );
            Window standardToolbarOwnerWnd = SwingUtilities.getWindowAncestor( standardToolBar );
            Window advancedToolbarOwnerWnd = SwingUtilities.getWindowAncestor( advancedToolBar );
            // bounding is the running x offset: each placed bar moves it right by that bar's
            // width.
            int bounding = 0;
            if( standardToolbarOwnerWnd == ancestorWnd ) {
                if( standardToolBar.isVisible() ) {
                    swidth = standardToolBar.getPreferredSize().width;
                    sheight = standardToolBar.getPreferredSize().height;
                    // With a 200-wide standard bar and a 150-wide zoom/pan bar, zoom/pan goes at
                    // x=200 and selection at x=350. A hidden or undocked standard bar starts
                    // zoom/pan at x=0.
                    bounding += swidth;
                    standardToolBar.setBounds(0, 0, swidth, sheight);
                }
            }
            if( zoomPanToolbarOwnerWnd == ancestorWnd ) {
                if( zoomPanToolBar.isVisible() ) {
                    zwidth = zoomPanToolBar.getPreferredSize().width;
                    zheight = zoomPanToolBar.getPreferredSize().height;
                    zoomPanToolBar.setBounds(bounding, 0, zwidth, zheight);
                    bounding += zwidth;
                }
            }
            // Selection is the last bar, so bounding is not advanced after placing it.
            if( advancedToolbarOwnerWnd == ancestorWnd ) {
                if( advancedToolBar.isVisible() ) {
                    awidth = advancedToolBar.getPreferredSize().width;
                    aheight = advancedToolBar.getPreferredSize().height;
                    advancedToolBar.setBounds(bounding, 0, awidth, aheight);
                }
            }
        }
    }

    public Dimension getPreferredSize() {
        Container parent = getParent();
        int boundingHeight = 0;
        int boundingWidth = 0;
        if( parent != null && zoomPanToolBar != null && standardToolBar != null && advancedToolBar != null ) {
            Window ancestorWnd = SwingUtilities.getWindowAncestor( this );
            Window zoomPanToolbarOwnerWnd = SwingUtilities.getWindowAncestor( zoomPanToolBar );
            Window standardToolbarOwnerWnd = SwingUtilities.getWindowAncestor( standardToolBar );
            Window advancedToolbarOwnerWnd = SwingUtilities.getWindowAncestor( advancedToolBar );
            boundingWidth = parent.getWidth();
            // The height is overwritten rather than compared, so the last visible, docked bar in
            // the order standard, zoom/pan, selection decides it. With heights 26, 30 and 24 all
            // shown, the result is 24.
            if( standardToolbarOwnerWnd == ancestorWnd ) {
                if( standardToolBar.isVisible() ) {
                    boundingHeight = sheight;
                }
            }
            if( zoomPanToolbarOwnerWnd == ancestorWnd ) {
                if( zoomPanToolBar.isVisible() ) {
                    boundingHeight = zheight;
                }
            }
            if( advancedToolbarOwnerWnd == ancestorWnd ) {
                if( advancedToolBar.isVisible() ) {
                    boundingHeight = aheight;
                }
            }
        }
        return new Dimension(boundingWidth, boundingHeight);
    }

    /**
     * Minimum equals preferred, so the row is never squeezed below the chosen toolbar height.
     */
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }
}
