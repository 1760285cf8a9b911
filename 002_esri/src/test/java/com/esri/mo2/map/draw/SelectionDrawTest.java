/*
 * Checks two drawing paths. In the first, a spatial filter is run through BaseFeatureLayer.select,
 * the result is stored as the layer's selection set, and the map's off-screen image then shows the
 * selection colour only on the selected square. In the second, a raster marker is given only a
 * width and drawn straight onto an image. hasColor scans a 30 x 30 pixel window, because the
 * selection colour is laid over the fill as dots and a single pixel may miss it.
 */
package com.esri.mo2.map.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.map.dpy.BaseFeatureLayer;
import com.esri.mo2.map.mem.MemoryFeatureClass;
import com.esri.mo2.svr.map.Map;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * Features selected by a rectangle on a layer that, like the map, has no coordinate system, drawn
 * by a map without a window.
 */
public class SelectionDrawTest {

    /**
     * Builds a closed rectangular ring from (x0,y0) to (x1,y1) with the given data ID under
     * "squares".
     */
    private static BaseFeature square(BaseFields fields, int id, double x0, double y0, double x1, double y1) {
        BaseFeature square = new BaseFeature();
        square.setFields(fields);
        square.setValues(new Object[] { new BasePolygon(new BaseRing[] { new BaseRing(new BasePointsArray(
                new double[] { x0, x0, x1, x1, x0 }, new double[] { y0, y1, y1, y0, y0 })) }) });
        square.setDataID(new BaseDataID("squares", id));
        return square;
    }

    @Test
    public void theSelectedSquareIsDrawnInTheSelectionColor() {
        BaseFields fields = new BaseFields();
        fields.addField(Field.ShapeField);
        MemoryFeatureClass squares = new MemoryFeatureClass(2, fields);
        squares.setName("squares");
        // Square 1 spans 0..10 and square 2 spans 12..18; at 5 pixels per unit, square 2 covers
        // pixel columns 60..90 and rows 10..40.
        squares.addFeature(square(fields, 1, 0, 0, 10, 10));
        squares.addFeature(square(fields, 2, 12, 12, 18, 18));
        BaseFeatureLayer layer = new BaseFeatureLayer(squares, Util.constructFillRenderer(Color.red, 0, Color.red));
        Map map = new Map();
        map.addLayer(layer);

        // As the select tool asks the layer for the features that a dragged rectangle touches.
        BaseSpatialFilter filter = new BaseSpatialFilter();
        filter.setSubFields(squares.getFields());
        filter.setSpatialRelation(1);
        // The envelope (2,2)-(3,3) lies inside square 1 only.
        filter.setGeometry(new Envelope(2, 2, 3, 3));
        filter.ignoreScale(true);
        // The selection must be set before getImage so that the drawn image includes it.
        layer.setSelectionSet(layer.select(filter));
        BufferedImage image = map.getImage(new Dimension(100, 100), new Envelope(0, 0, 20, 20));

        // Only square 1 is selected. The window starting at (0,50) covers columns 0..29 and rows
        // 50..79, inside square 1.
        assertEquals(1, layer.getSelectionSet().size());
        // The selection color is laid over the fill as a pattern of dots.
        assertTrue(hasColor(image, 0, 50, BaseFeatureLayer.DefaultSelectionColor));
        // The window starting at (60,0) covers part of square 2, which is not selected, so no
        // selection dots appear there.
        assertFalse(hasColor(image, 60, 0, BaseFeatureLayer.DefaultSelectionColor));
        // Pixel (75,25) is map point (15,15), inside square 2, drawn with the plain red fill.
        assertEquals(Color.red.getRGB(), image.getRGB(75, 25));
    }

    @Test
    public void aRasterMarkerGivenOnlyItsWidthKeepsTheHeightOfItsImage() {
        BufferedImage picture = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(Color.red);
        g.fillRect(0, 0, 16, 16);
        RasterMarkerSymbol marker = new RasterMarkerSymbol();
        marker.setImage(picture);
        // Only the width is set, 24 against the image's 16; the height is left for the marker to
        // take from its image.
        marker.setSizeX(24);
        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
        // The marker is centred on pixel (50,50), so that pixel must be covered.
        marker.draw(new Point(50, 50), image.createGraphics(), null);

        assertEquals(Color.red.getRGB(), image.getRGB(50, 50));
    }

    /** Whether the 30 x 30 pixels from (x, y) hold the color. */
    private static boolean hasColor(BufferedImage image, int x, int y, Color color) {
        // Scans columns x..x+29 and rows y..y+29; BufferedImage.getRGB throws for a pixel outside
        // the image, so callers keep the window inside it.
        for (int i = x; i < x + 30; i++)
            for (int j = y; j < y + 30; j++)
                if (image.getRGB(i, j) == color.getRGB()) return true;
        return false;
    }
}
