package com.esri.mo2.ui.bean;

import com.esri.mo2.map.dpy.GroupLayer;

import java.awt.Dimension;
import java.awt.IllegalComponentStateException;
import java.awt.Point;

import javax.swing.SwingUtilities;

/**
*
* A custom component for the toc.
* The GroupLegend component is part of a hierarchical data structure.
* (The toc is the root of data structure)
*
*/
public class GroupLegend extends Legend {
    /**
     * Child container for the group's members; it is shown only while details are shown.
     */
    private LegendContainer details;

    private GroupLayer groupLayer;
    
   public GroupLegend(com.esri.mo2.map.dpy.Layer layer, Toc toc) {
       super(layer, toc);
       details=new LegendContainer(toc);
       details.setLayer(layer);
       this.add(details);

       
    }

    LegendContainer getDetails() {
        return details;
    }

    public void refresh() {
        super.refresh();
        // The layer must be a GroupLayer; any other layer throws ClassCastException here.
        groupLayer=(GroupLayer)getLayer();
        
    }

    public Dimension getPreferredSize() {
        Dimension d;
        d = super.getPreferredSize();
        if (this.getShowDetails()) {
            Dimension detailsPref;
            detailsPref = details.getPreferredSize();
            // The height grows by the details' height only while they are shown.
            d.height += detailsPref.height;
        }
        return d;
    }

    public void doLayout() {
        super.doLayout();
        details.setVisible(getShowDetails());
        if (this.getShowDetails()) {
            details.doLayout();
            // Details are indented by half the title's x offset and placed below the legend's own
            // content.
            int titleX = this.getTitleX()/2;
            details.setLocation(titleX, this.getContentHeight());

            //size the details so that they extend to the edge of the toc
            Dimension regSize = this.getToc().getViewport().getExtentSize();
            Point pnt = null;
            try {
                pnt = SwingUtilities.convertPoint(
                    this, 
                    titleX, 
                    0,
                    getToc().getLegendContainer()
                );
            } 
            catch (IllegalComponentStateException ex) {
                pnt = new Point();
            }
            // The width reaches the toc's visible right edge: an extent of 300 with the indent at
            // x 40 gives 260. After the exception the point is the origin, so the full extent
            // width is used.
            int width = regSize.width - pnt.x;
            Dimension pref = details.getPreferredSize();
            details.setSize(width, pref.height);
        }
    }
} // end of class GroupLegend
