/*
 * Hosts a layout toolbar and one other JToolBar, called the scale box bar here, in a single row.
 * addImpl recognises each bar by its type and caches its preferred size. doLayout refreshes those
 * sizes and positions only the bars that are visible and still inside this panel's window.
 * getPreferredSize turns the cached heights into the panel's height. Nothing is placed or sized
 * until both bars have been added and the panel has a parent.
 */
package com.esri.jvp;

import com.esri.mo2.ui.lyt.LayoutToolBar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public class LayoutTbsPanel extends JPanel {
    private JToolBar scaleBoxToolBar;
    private int sheight;
    private int swidth;
    private LayoutToolBar layoutToolBar;
    private int lheight;
    private int lwidth;

    protected void addImpl( Component component, Object obj, int i ) {
        super.addImpl( component, obj, i );
        // The LayoutToolBar test comes first, so a LayoutToolBar is never taken as the scale box
        // bar by the JToolBar branch below.
        if( component instanceof LayoutToolBar ) {
            layoutToolBar = (LayoutToolBar) component;
            Dimension dim = layoutToolBar.getPreferredSize();
            lheight = dim.height;
            lwidth = dim.width;
        } else if( component instanceof JToolBar ) {
            scaleBoxToolBar = (JToolBar) component;
            Dimension dim = scaleBoxToolBar.getPreferredSize();
            sheight = dim.height;
            swidth = dim.width;
            // The scale box bar is stretched to at least the layout bar's height: with lheight 28
            // and a preferred height of 24, sheight becomes 28. If the scale box bar is added
            // first, lheight is still 0 here and no stretching happens until doLayout.
            if( lheight > sheight ) {
                sheight = lheight;
            }
        }
    }

    /**
     * Places the toolbars that are docked in this panel's window side by side, left to right.
     */
    public void doLayout() {
        if( getParent() != null && layoutToolBar != null && scaleBoxToolBar != null ) {
            Window ancestorWnd = SwingUtilities.getWindowAncestor( this );
            Window layoutToolbarOwnerWnd = SwingUtilities.getWindowAncestor( layoutToolBar );
            Window scaleboxToolbarOwnerWnd = SwingUtilities.getWindowAncestor( scaleBoxToolBar );
            int boundingWidth = 0;
            // A bar that has been moved into another window has a different window ancestor and is
            // skipped, so this panel never resizes it.
            if( layoutToolbarOwnerWnd == ancestorWnd ) {
                if( layoutToolBar.isVisible() ) {
                    lwidth = layoutToolBar.getPreferredSize().width;
                    lheight =  layoutToolBar.getPreferredSize().height;
                    layoutToolBar.setBounds(0, 0, lwidth, lheight);
                    // boundingWidth becomes the x offset of the scale box bar: a 300-pixel layout
                    // bar puts it at x=300. A hidden or undocked layout bar leaves it at x=0.
                    boundingWidth += lwidth;
                }
            }
            if( scaleboxToolbarOwnerWnd == ancestorWnd ) {
                if( scaleBoxToolBar.isVisible() ) {
                    swidth = scaleBoxToolBar.getPreferredSize().width;
                    sheight = scaleBoxToolBar.getPreferredSize().height;
                    // The height is refreshed from the current preferred size and then lifted to
                    // lheight again, so both bars share one row height.
                    if( lheight > sheight ) {
                        sheight = lheight;
                    }
                    scaleBoxToolBar.setBounds(boundingWidth, 0, swidth, sheight);
                }
            }
        }
    }

    public Dimension getPreferredSize() {
        Container parent = getParent();
        int boundingHeight = 0;
        int boundingWidth = 0;
        if( parent != null && layoutToolBar != null && scaleBoxToolBar != null ) {
            Window ancestorWnd = SwingUtilities.getWindowAncestor( this );
            Window layoutToolbarOwnerWnd = SwingUtilities.getWindowAncestor( layoutToolBar );
            Window scaleboxToolbarOwnerWnd = SwingUtilities.getWindowAncestor( scaleBoxToolBar );
            // The width tracks the parent's current width rather than the bars' widths, so the
            // panel spans the whole row it sits in.
            boundingWidth = parent.getWidth();
            if( layoutToolbarOwnerWnd == ancestorWnd ) {
                if( layoutToolBar.isVisible() ) {
                    boundingHeight = lheight;
                }
            }
            // This check comes last, so when the scale box bar is shown its cached sheight decides
            // the height; sheight is already at least lheight whenever the layout bar was added
            // first or doLayout has run.
            if( scaleboxToolbarOwnerWnd == ancestorWnd ) {
                if( scaleBoxToolBar.isVisible() ) {
                    boundingHeight = sheight;
                }
            }
        }
        return new Dimension(boundingWidth, boundingHeight);
    }

    /**
     * Minimum equals preferred, so a layout manager that honours minimum sizes keeps the full
     * toolbar height.
     */
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }
}
