/*
 * Checks that a map drawing itself into an image places a filled polygon layer where its
 * map-to-pixel transform puts it, and that the transform converts both ways between map and pixel
 * positions. It also checks that a layer display list whose scale range holds the map scale still
 * lets the layer draw, and that widening the extent makes a layer fetch the new extent. Each test
 * starts from a fresh map built by mapOfSquare. The transform checks call getImage first and
 * ignore the image, since the map gets its extent and size from that call.
 */
package com.esri.mo2.map.dpy;

import static org.junit.Assert.assertEquals;

import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.map.draw.Util;
import com.esri.mo2.map.mem.MemoryFeatureClass;
import com.esri.mo2.svr.map.DisplayList;
import com.esri.mo2.svr.map.Map;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * A feature layer drawn by a map without a window, and the transform between map and pixels
 * that places it.
 */
public class FeatureLayerDrawTest {

    /** A map of one red square from (0,0) to (10,10), shown at (0,0)-(20,20) on 100 x 100 pixels. */
    private static Map mapOfSquare() {
        BaseFields fields = new BaseFields();
        fields.addField(Field.ShapeField);
        MemoryFeatureClass squares = new MemoryFeatureClass(2, fields);
        squares.setName("squares");
        BaseFeature square = new BaseFeature();
        square.setFields(fields);
        // A closed ring: the first point is repeated at the end, and the corners are (0,0),
        // (0,10), (10,10), (10,0).
        square.setValues(new Object[] { new BasePolygon(new BaseRing[] { new BaseRing(new BasePointsArray(
                new double[] { 0, 0, 10, 10, 0 }, new double[] { 0, 10, 10, 0, 0 })) }) });
        square.setDataID(new BaseDataID("squares", 1));
        squares.addFeature(square);
        Map map = new Map();
        // The pixel checks below compare against Color.red, so both colours given here are red.
        map.addLayer(new BaseFeatureLayer(squares, Util.constructFillRenderer(Color.red, 0, Color.red)));
        return map;
    }

    @Test
    public void theFeatureIsDrawnWhereTheTransformPutsIt() {
        Map map = mapOfSquare();
        // 20 map units over 100 pixels gives 5 pixels per unit, with y flipped. The square 0..10
        // therefore covers pixel columns 0..50 and rows 50..100.
        BufferedImage image = map.getImage(new Dimension(100, 100), new Envelope(0, 0, 20, 20));

        // North is up: the square fills the lower left quarter.
        assertEquals(Color.red.getRGB(), image.getRGB(25, 75));
        // Pixel (5,95) is map point (1,1), just inside the square's lower left corner.
        assertEquals(Color.red.getRGB(), image.getRGB(5, 95));
        // Pixel (75,25) is map point (15,15), outside the square, so the background stays white.
        assertEquals(Color.white.getRGB(), image.getRGB(75, 25));
        assertEquals(Color.white.getRGB(), image.getRGB(75, 75));
        assertEquals(Color.white.getRGB(), image.getRGB(25, 25));
    }

    @Test
    public void mapAndPixelPositionsTurnIntoEachOther() {
        Map map = mapOfSquare();
        map.getImage(new Dimension(100, 100), new Envelope(0, 0, 20, 20));

        // Map (5,5) gives x = 5 * 5 = 25 and y = 100 - 5 * 5 = 75. The corner (20,20) maps to
        // (100,0), one past the last pixel column.
        assertEquals(new java.awt.Point(25, 75), map.transformWorldToPixel(5, 5));
        assertEquals(new java.awt.Point(100, 0), map.transformWorldToPixel(20, 20));
        // The reverse transform: x = 50 / 5 = 10 and y = (100 - 25) / 5 = 15.
        Point world = map.transformPixelToWorld(50, 25);
        assertEquals(10.0, world.getX(), 1e-9);
        assertEquals(15.0, world.getY(), 1e-9);
        // A pixel covers 0.2 map units.
        assertEquals(0.2, map.getScale(), 1e-9);
    }

    @Test
    public void aDisplayListWhoseScaleRangeHoldsTheMapScaleDrawsTheLayer() {
        Map map = mapOfSquare();
        DisplayList list = new DisplayList();
        list.setVisible(true);
        // The map scale below is 0.2.
        list.setMinimumScale(0.1);
        list.setMaximumScale(1);
        // The display list is attached by layer name, which matches the name given to the feature
        // class in mapOfSquare.
        map.addLayerDisplayList("squares", list);
        BufferedImage image = map.getImage(new Dimension(100, 100), new Envelope(0, 0, 20, 20));

        assertEquals(Color.red.getRGB(), image.getRGB(25, 75));
    }

    @Test
    public void anExtentReachingBeyondTheLastOneFetchesItsData() {
        Map map = mapOfSquare();
        final java.util.List fetched = new java.util.ArrayList();
        // A second layer over the same feature class that only records each extent it is asked to
        // fetch.
        map.addLayer(new BaseFeatureLayer(((FeatureLayer) map.getLayer(0)).getFeatureClass()) {
            public void fetch(Envelope env, double scale, int width, int height) {
                fetched.add(env);
            }
        });
        map.getImage(new Dimension(100, 100), new Envelope(0, 0, 20, 20));
        // Drops the fetch made while drawing the first image, so that only fetches caused by
        // setExtent are counted.
        fetched.clear();

        // zoomed out: the new extent holds the old one and more
        map.setExtent(new Envelope(-10, -10, 30, 30));
        // Exactly one fetch follows setExtent alone, with no getImage call after it.
        assertEquals(1, fetched.size());
        assertEquals(new Envelope(-10, -10, 30, 30), fetched.get(0));
    }
}
