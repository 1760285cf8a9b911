/*
 * Tests the map bean's tools by calling their mouse handlers directly with synthetic left-button
 * events, then reading the map's extent back. Every test builds its own map through mapOf, so no
 * state is shared between tests. Each map is 200×200 pixels and shows layers of one red 20×20
 * square, with an extent set to that square. The same helpers also drive PanPanel, OverviewMap,
 * MapScrollPanel and ScrollComboBox. squareLayer is public so that tests in other packages can
 * reuse the square layer.
 */
package com.esri.mo2.ui.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.map.dpy.BaseFeatureLayer;
import com.esri.mo2.map.draw.Util;
import com.esri.mo2.map.mem.MemoryFeatureClass;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import org.junit.Test;

/**
 * The map bean's tools change its extent: a click of the zoom-in tool shrinks the extent about
 * the point clicked, a drag of the pan tool shifts it by the distance dragged, a click on a pan
 * bar moves it by a step. The scroll panel lays the map out above its horizontal bar.
 */
public class MapZoomPanTest {

    /**
     * Builds an in-memory feature class holding one polygon feature with the corners (0,0),
     * (0,20), (20,20) and (20,0), and wraps it in a layer drawn with a red fill renderer. The
     * layer name also names the feature class and forms the feature's data id, together with the
     * number 1.
     */
    public static BaseFeatureLayer squareLayer(String name) {
        BaseFields fields = new BaseFields();
        // The shape field is the only field, so the value array below holds just the polygon.
        fields.addField(Field.ShapeField);
        MemoryFeatureClass squares = new MemoryFeatureClass(2, fields);
        squares.setName(name);
        BaseFeature square = new BaseFeature();
        square.setFields(fields);
        // The x and y arrays pair up point by point, and the fifth point repeats the first to
        // close the ring.
        square.setValues(new Object[] { new BasePolygon(new BaseRing[] { new BaseRing(new BasePointsArray(
                new double[] { 0, 0, 20, 20, 0 }, new double[] { 0, 20, 20, 0, 0 })) }) });
        square.setDataID(new BaseDataID(name, 1));
        squares.addFeature(square);
        return new BaseFeatureLayer(squares, Util.constructFillRenderer(Color.red));
    }

    /**
     * Sizes and lays out the map before adding layers and setting the extent. With layers set to 0
     * it returns an empty map that still carries the 20×20 extent.
     */
    static Map mapOf(int layers) {
        Map map = new Map();
        map.setSize(200, 200);
        map.doLayout();
        for (int i = 0; i < layers; i++)
            map.addLayer(squareLayer("layer" + i));
        map.setExtent(new Envelope(0, 0, 20, 20));
        return map;
    }

    /**
     * The arguments are source map, time 0, left-button modifier, pixel position, one click and no
     * popup trigger. The tests pass these events straight to tool methods rather than dispatching
     * them.
     */
    private static MouseEvent mouse(Map map, int id, int x, int y) {
        return new MouseEvent(map, id, 0, InputEvent.BUTTON1_MASK, x, y, 1, false);
    }

    @Test
    public void zoomInClickAndPanDragMoveTheExtent() {
        Map map = mapOf(1);
        Envelope before = map.getExtent();

        ZoomIn zoomIn = new ZoomIn();
        zoomIn.setMap(map);
        // A press and a release on the same pixel, the middle of the 200-pixel map, make a click.
        // The asserts require the width to divide by the default zoom factor while the centre
        // stays put; a factor of 2 would take width 20 to 10.
        zoomIn.mousePressed(mouse(map, MouseEvent.MOUSE_PRESSED, 100, 100));
        zoomIn.mouseReleased(mouse(map, MouseEvent.MOUSE_RELEASED, 100, 100));
        Envelope zoomed = map.getExtent();
        assertEquals(before.getWidth() / zoomIn.getDefaultZoomFactor(), zoomed.getWidth(), 0.01);
        assertEquals(before.getCenterX(), zoomed.getCenterX(), 0.1);
        assertEquals(before.getCenterY(), zoomed.getCenterY(), 0.1);

        // Dragging the map 50 pixels to the right shows what lay 50 pixels to its left.
        double unitsPerPixel = map.getScale();
        // The scale is read after the zoom, because the zoom has changed it. The drag goes 50
        // pixels right with y fixed, so only x may move, by 50 pixels' worth of map units, and the
        // width must not change.
        Pan pan = new Pan();
        pan.setMap(map);
        pan.mousePressed(mouse(map, MouseEvent.MOUSE_PRESSED, 100, 100));
        pan.mouseDragged(mouse(map, MouseEvent.MOUSE_DRAGGED, 150, 100));
        pan.mouseReleased(mouse(map, MouseEvent.MOUSE_RELEASED, 150, 100));
        Envelope panned = map.getExtent();
        assertEquals(zoomed.getX() - 50 * unitsPerPixel, panned.getX(), 0.1);
        assertEquals(zoomed.getY(), panned.getY(), 0.1);
        assertEquals(zoomed.getWidth(), panned.getWidth(), 0.01);
    }

    @Test
    public void panBarLowerEndPansSouthEastAtTheSlowestPace() {
        Map map = mapOf(1);
        // The asserts show that at pace 5 one click shifts the extent by one whole width and one
        // whole height.
        PanPanel panel = new PanPanel(map);
        panel.setPanPace(5);
        // The panel must be sized and laid out first; otherwise the east bar has no height to aim
        // the click at.
        panel.setSize(220, 220);
        panel.doLayout();
        Envelope before = map.getExtent();
        Component east = ((BorderLayout) panel.getLayout()).getLayoutComponent(BorderLayout.EAST);
        // The east component is the right-hand bar. The click lands at x 4, two pixels above its
        // bottom edge, which is the bar's lower end. Dispatching it runs the bar's own listeners,
        // and the result is x growing and y falling by one extent each.
        east.dispatchEvent(new MouseEvent(east, MouseEvent.MOUSE_CLICKED, 0, 0, 4, east.getHeight() - 2, 1, false));
        Envelope after = map.getExtent();
        assertEquals(before.getX() + before.getWidth(), after.getX(), 0.1);
        assertEquals(before.getY() - before.getHeight(), after.getY(), 0.1);
    }

    @Test
    public void overviewFollowsAZoomInBelowOnePixel() {
        Map map = mapOf(1);
        OverviewMap overview = new OverviewMap();
        overview.setSize(120, 120);
        overview.setMap(map);
        overview.addLayer(map.getLayer(0));
        overview.redraw();
        // The second extent, 5 units wide, is a quarter of the original 20-unit width.
        map.setExtent(new Envelope(7.5, 7.5, 5, 5));
        overview.redraw();
        // the frame shrinks to no pixel at all: the overview takes a new extent instead of failing
        map.setExtent(new Envelope(10, 10, 1e-16, 1e-16));
        // The test has no assertion: it passes as long as this redraw throws nothing.
        overview.redraw();
    }

    @Test
    public void scrollPanelTakesASecondMapAboveItsBar() {
        MapScrollPanel panel = new MapScrollPanel();
        // The first map has no layers. Setting a second map checks that the replacement, not the
        // first, is what gets laid out.
        panel.setMap(mapOf(0));
        Map map = mapOf(1);
        panel.setMap(map);
        panel.setSize(200, 200);
        panel.doLayout();
        // the vertical bar, added first, sets the thickness of both bars
        int bar = panel.getComponent(0).getPreferredSize().width;
        // Both bars take the same thickness, so the map loses that much from its width and from
        // its height, starting at the origin.
        assertEquals(new Rectangle(0, 0, 200 - bar, 200 - bar), map.getBounds());
    }

    @Test
    public void scrollComboBoxListScrollsSideways() {
        ScrollComboBox combo = new ScrollComboBox(new String[] { "NAME" });
        // The combo box UI's first accessible child is its popup, and the popup's first component
        // is the list's scroll pane.
        Container popup = (Container) combo.getUI().getAccessibleChild(combo, 0);
        JScrollPane scroller = (JScrollPane) popup.getComponent(0);
        assertEquals(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED, scroller.getHorizontalScrollBarPolicy());
    }

    @Test
    public void scrollBarsHideOnAPanelWithoutButtons() {
        MapScrollPanel panel = new MapScrollPanel();
        panel.setMap(mapOf(1));
        // The flag set here must read back unchanged.
        panel.setScrollBarVisible(false);
        assertFalse(panel.isScrollBarVisible());
    }
}
