/*
 * Checks that a feature graphics layer's selectable dataset answers a rectangle filter as a
 * feature class would. Each call to the rectangle helper builds a polygon filter, and select
 * returns the elements that the filter keeps. A diagonal line is kept when the rectangle crosses
 * it and dropped when the rectangle lies beyond it.
 */
package com.esri.mo2.map.dpy;

import static org.junit.Assert.assertEquals;

import com.esri.mo2.cs.geom.BasePath;
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Field;

import org.junit.Test;

/**
 * Markup graphics drawn on the map are picked by the shape a user drags, as features are: an
 * element crossed by the rectangle is selected, one outside it is not.
 */
public class GraphicsLayerSelectTest {

    /**
     * Builds a closed ring over the corners (x0,y0), (x0,y1), (x1,y1), (x1,y0) and sets it as the
     * filter geometry.
     */
    private static BaseSpatialFilter rectangle(double x0, double y0, double x1, double y1) {
        BaseSpatialFilter filter = new BaseSpatialFilter();
        filter.setSpatialRelation(1);
        filter.setGeometry(new BasePolygon(new BaseRing[] { new BaseRing(new BasePointsArray(
                new double[] { x0, x0, x1, x1, x0 }, new double[] { y0, y1, y1, y0, y0 })) }));
        return filter;
    }

    @Test
    public void aDraggedRectangleSelectsTheGraphicsItCrosses() {
        BaseFields fields = new BaseFields();
        fields.addField(Field.ShapeField);
        BaseFeature line = new BaseFeature();
        line.setFields(fields);
        // A single-segment polyline from (0,0) to (10,10); x values and y values are given as
        // separate arrays.
        line.setValues(new Object[] { new BasePolyline(new BasePath(new BasePointsArray(new double[] { 0, 10 }, new double[] { 0, 10 }))) });
        line.setDataID(new BaseDataID("markup", 1));
        BaseFeatureGraphicsLayer layer = new BaseFeatureGraphicsLayer();
        layer.addElement(new BaseFeatureElement(line));

        // The rectangle 4..6 holds (5,5), a point on the diagonal, so the line crosses it.
        assertEquals(1, layer.getSelectableDataset().select(rectangle(4, 4, 6, 6)).size());
        // The rectangle 20..30 starts beyond the line's end at (10,10), so nothing is selected.
        assertEquals(0, layer.getSelectableDataset().select(rectangle(20, 20, 30, 30)).size());
    }
}
