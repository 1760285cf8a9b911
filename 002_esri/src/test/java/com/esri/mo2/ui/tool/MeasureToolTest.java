package com.esri.mo2.ui.tool;

import static org.junit.Assert.assertEquals;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.MapZoomPanTest;
import com.esri.mo2.util.Units;

import java.awt.GraphicsEnvironment;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.Assume;
import org.junit.Test;

/**
 * The measure tool's lengths in the units that the measure menu offers.
 */
public class MeasureToolTest {

    private static double measure(int mapUnit, int measureUnit, Point a, Point b) {
        Map map = new Map();
        map.setMapUnit(mapUnit);
        MeasureTool tool = new MeasureTool();
        tool.setMap(map);
        tool.setMeasureUnit(measureUnit);
        return tool.distance(a, b);
    }

    @Test
    public void degreesAreMeasuredOnTheGreatCircleAndLinearUnitsConverted() {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // One degree of latitude along a meridian is 111.2 km on the mean earth sphere.
        Point south = new Point(-100, 40);
        Point north = new Point(-100, 41);
        assertEquals(111.195, measure(Units.DECIMAL_DEGREES, Units.KILOMETERS, south, north), 0.001);
        assertEquals(69.093, measure(Units.DECIMAL_DEGREES, Units.MILES, south, north), 0.001);
        assertEquals(60.041, measure(Units.DECIMAL_DEGREES, Units.NAUTICAL_MILES, south, north), 0.001);
        // A map in feet: 3 by 4 feet is 5 feet, 1.524 meters.
        Point origin = new Point(0, 0);
        Point corner = new Point(3, 4);
        assertEquals(5.0, measure(Units.FEET, Units.FEET, origin, corner), 1e-9);
        assertEquals(1.524, measure(Units.FEET, Units.METERS, origin, corner), 1e-9);
        // A line clicked on a map in miles, (0, 0) to (3, 4) to (3, 10): its total follows the unit.
        Map map = new Map();
        map.setSize(200, 200);
        map.doLayout();
        map.addLayer(MapZoomPanTest.squareLayer("square"));
        map.setExtent(new Envelope(0, 0, 20, 20));
        map.setMapUnit(Units.MILES);
        MeasureTool tool = new MeasureTool();
        tool.setMap(map);
        tool.mousePressed(click(map, 0, 200));
        tool.mousePressed(click(map, 30, 160));
        tool.mousePressed(click(map, 30, 100));
        assertEquals(11.0, tool.total, 1e-6);
        tool.setMeasureUnit(Units.FEET);
        assertEquals(11 * 5280.0, tool.total, 1e-3);
    }

    private static MouseEvent click(Map map, int x, int y) {
        return new MouseEvent(map, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, x, y, 1, false);
    }
}
