/*
 * Fills a database of its own name and opens it through SDE.getLayerSource once for the class. The
 * helpers fetch a layer's feature class by name and type, read all its features with every field,
 * and look up one value by field name. The tests check values, nulls, dates and row ids of
 * features and of a plain table's rows, the geometries built from SDK points, lines and a holed
 * polygon, and a spatial search with a holed polygon.
 */
package com.esri.mo2.client.sde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.Polygon;
import com.esri.mo2.cs.geom.Polyline;
import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.Row;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.sde.sdk.client.SeConnection;
import com.esri.sde.sdk.client.SeTable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * How SDK rows and shapes become the project's features and rows, and the project's shapes the
 * SDK's: values, nulls, dates, row ids, points, lines, polygons with holes.
 */
public class SdeFeatureTest {
    private static final String DB = "featuredb";
    private static SDE sde;

    @BeforeClass
    public static void fill() throws Exception {
        SdeLayerSourceTest.fillDatabase(SdeLayerSourceTest.HOST, 5151, DB, SdeLayerSourceTest.USER, SdeLayerSourceTest.PASSWORD);
        // getLayerSource takes the port as the string PORT, SeConnection as the int 5151; both
        // name the same port.
        sde = SDE.getLayerSource(SdeLayerSourceTest.HOST, SdeLayerSourceTest.PORT, DB, SdeLayerSourceTest.USER, SdeLayerSourceTest.PASSWORD);
    }

    private static FeatureClass layer(String name, int type) {
        return ((FeatureLayer) sde.getLayer(name, type)).getFeatureClass();
    }

    private static List<Feature> features(FeatureClass fc) {
        BaseQueryFilter filter = new BaseQueryFilter();
        filter.setSubFields(fc.getFields());
        // The tests rely on features coming in insertion order, so get(0) of ROADS is the first
        // road inserted.
        return SdeLayerSourceTest.all(fc.search(filter));
    }

    private static Object value(FeatureClass fc, Row row, String field) {
        return row.getValue(fc.getFields().findField(field));
    }

    @Test
    public void rowsBecomeFeaturesWithTheirIdsNullsAndDates() {
        FeatureClass roads = layer("GIS.ROADS", 1);
        Feature main = features(roads).get(0);
        // the server's wall-clock time, read as GMT, to the second
        Calendar gmt = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        gmt.clear();
        gmt.set(1995, 2, 1, 10, 30, 45);
        // The 500 ms that fillDatabase wrote are not part of the expected value.
        assertEquals(gmt.getTime().getTime(), ((java.util.Date) value(roads, main, "BUILT")).getTime());
        assertEquals(Integer.valueOf(1), value(roads, main, "OBJECTID"));
        // getData fetches the row again by the feature's data id and must give the same road.
        assertEquals("Main", value(roads, (Row) roads.getData(main.getDataID()), "NAME"));

        FeatureClass parcels = layer("GIS.PARCELS", 2);
        assertNull(value(parcels, features(parcels).get(1), "OWNER"));
    }

    @Test
    public void shapesBecomeGeometries() {
        Polygon parcel = (Polygon) features(layer("GIS.PARCELS", 2)).get(0).getGeometry();
        assertEquals(1, parcel.getExteriorRings().length);
        assertEquals(1, parcel.getInteriorRings(parcel.getExteriorRings()[0]).length);
        // The outer square is 20 by 20, 400, less the 10 by 10 hole, 100, giving 300; the absolute
        // value is compared, so the sign of the area does not matter.
        assertEquals(300, Math.abs(parcel.getArea()), 1e-9);
        Polyline ring = (Polyline) features(layer("GIS.ROADS", 1)).get(2).getGeometry();
        // The third road was built from three points: (0,20), (30,20) and (30,30).
        assertEquals(3, ring.getPaths()[0].getPoints().size());
        Point delta = (Point) features(layer("GIS.CITIES", 0)).get(3).getGeometry();
        assertEquals(15, delta.getX(), 0);
    }

    @Test
    public void aSearchPolygonKeepsItsHoleOnTheServer() {
        FeatureClass cities = layer("GIS.CITIES", 0);
        BaseSpatialFilter filter = new BaseSpatialFilter();
        filter.setSubFields(cities.getFields());
        filter.setSpatialRelation(1);
        // The outer square covers 0 to 40 on both axes and the hole 10 to 20: Alpha (5,5) and Beta
        // (25,25) lie in the ring, Delta (15,15) falls in the hole and Gamma (50,10) lies outside,
        // so only the first two are found.
        filter.setGeometry(new BasePolygon(new BaseRing[] { square(0, 0, 40), square(10, 10, 10) }));
        List<Object> names = new ArrayList<>();
        for (Feature f : SdeLayerSourceTest.all(cities.search(filter)))
            names.add(value(cities, f, "CITY"));
        assertEquals(java.util.Arrays.asList("Alpha", "Beta"), names);
    }

    private static BaseRing square(double x, double y, double size) {
        // Five points with the first repeated at the end, so each ring is closed.
        return new BaseRing(new BasePointsArray(new double[] { x, x, x + size, x + size, x },
                new double[] { y, y + size, y + size, y, y }));
    }

    @Test
    public void tableRowsComeWithTheirRowIds() throws Exception {
        SeConnection connection = new SeConnection(SdeLayerSourceTest.HOST, 5151, DB, SdeLayerSourceTest.USER, SdeLayerSourceTest.PASSWORD);
        SdeTable owners = new SdeTable(new SeTable(connection, "OWNERS"), connection);
        Fields fields = owners.getFields();
        BaseQueryFilter filter = new BaseQueryFilter();
        filter.setSubFields(fields);
        // Only the second owner was inserted without a phone, so one row matches and its row id is
        // 2.
        filter.setWhereClause("PHONE IS NULL");
        Cursor cursor = owners.search(filter);
        List<Row> found = new ArrayList<>();
        while (cursor.hasMore())
            found.add((Row) cursor.next());
        assertEquals(1, found.size());
        assertEquals("Jones", found.get(0).getValue(fields.findField("NAME")));
        assertEquals(2, found.get(0).getDataID().getID());
        Row again = (Row) owners.getData(found.get(0).getDataID());
        assertEquals("Jones", again.getValue(fields.findField("NAME")));
    }
}
