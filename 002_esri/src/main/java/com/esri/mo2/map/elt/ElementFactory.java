package com.esri.mo2.map.elt;

import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.ui.bean.AcetateLayer;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.toc.DataFrame;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;

/**
 * Builds map elements for layouts from data frames.
 */
public class ElementFactory {
    /**
     * Create a MapElement from a DataFrame.
     * @param dataFrame the DataFrame to create a MapElement for.
     * @param map the Map that contains the dataFrame.
     */
    public static MapElement createMapElement(DataFrame dataFrame, Map map) {
        boolean b = BaseElement.abortFlag != 0;
        // The element gets its own Map, filled with clones of the layers, so it does not share
        // layers with the source map.
        Map m = new Map();
        MapElement me = new MapElement(m);
        me.setName(dataFrame.getDataFrameName());
        //
        // add deep copy of the layers of the dataFrame
        Layer l = null;
        List dataFrameLayers = dataFrame.getLayers();
        // The list is walked from last to first, so layers are added in reverse list order.
        for (int i = dataFrameLayers.size() - 1; i >= 0; i--) {
            l = (Layer) ((Layer) dataFrameLayers.get(i)).clone();
            m.addLayer(l);
            if (b)
                break;
        }
        //
        // add deep copy of the annotations
        {
            Iterator i = map.getAcetateLayers();
            al: while (i.hasNext()) {
                AcetateLayer al = (AcetateLayer) i.next();
                // Acetate layers with no underlying layer are skipped.
                if (al.getLayer() != null)
                    m.add(new AcetateLayer((Layer) al.getLayer().clone()));
                if (b)
                    break al;
            }
        }
        //
        m.setCoordinateSystem(map.getCoordinateSystem());
        m.setMapUnit(map.getMapUnit());
        // The extent comes from the data frame, while the coordinate system and unit come from the
        // map.
        m.setExtent(dataFrame.getMapExtent());
        //
        // set the bounds for our element
        Rectangle frameBounds = map.getBounds();
        m.setLayoutSize(frameBounds.width, frameBounds.height);
        m.redraw();
        //
        // reference the mapelement in the dataframe
        dataFrame.setMapElement(me);
        me.setDataFrame(dataFrame);
        //
        return me;
    }
}
