/*
 * Builds the test data through the SDK and checks the SDE layer source against it; the other SDE
 * test classes reuse fillDatabase, all and the connection constants from here. fillDatabase
 * creates three tables with shapes and one plain table, then adds rows through insert, which
 * matches values to columns by position. The tests list layers and catalog contents, reach a layer
 * as the add-layer tool does, reconnect after a disconnect, and query by where clause, by area and
 * by selection.
 */
package com.esri.mo2.client.sde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Path;
import com.esri.mo2.cs.geom.Polyline;
import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.LayerInfo;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Folder;
import com.esri.mo2.src.sys.Source;
import com.esri.mo2.src.sys.SourceCache;
import com.esri.sde.sdk.client.SDEPoint;
import com.esri.sde.sdk.client.SeColumnDefinition;
import com.esri.sde.sdk.client.SeConnection;
import com.esri.sde.sdk.client.SeInsert;
import com.esri.sde.sdk.client.SeCoordinateReference;
import com.esri.sde.sdk.client.SeRow;
import com.esri.sde.sdk.client.SeShape;
import com.esri.sde.sdk.client.SeTable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SDE layer source against the SDK stand-in: connect and list the layers, add a layer and
 * read its features, query it by attributes and by area.
 */
public class SdeLayerSourceTest {
    /**
     * PORT is a string for SDE.getLayerSource; fill parses it for SeConnection, which takes an
     * int.
     */
    static final String HOST = "sdehost", PORT = "5151", DB = "gisdata", USER = "gis", PASSWORD = "secret";

    @BeforeClass
    public static void fill() throws Exception {
        fillDatabase(HOST, Integer.parseInt(PORT), DB, USER, PASSWORD);
    }

    /**
     * Through the SDK: ROADS (three lines with name, lanes and date built), CITIES (four points),
     * PARCELS (a square with a hole, owned by Smith, and a square with no owner) and the table
     * OWNERS.
     */
    static void fillDatabase(String host, int port, String db, String user, String password) throws Exception {
        SeConnection c = new SeConnection(host, port, db, user, password);
        new SeTable(c, "ROADS").create(new SeColumnDefinition[] { column("NAME", SeColumnDefinition.TYPE_STRING),
                column("LANES", SeColumnDefinition.TYPE_INT32), column("BUILT", SeColumnDefinition.TYPE_DATE),
                column("SHAPE", SeColumnDefinition.TYPE_SHAPE) });
        // The half second in the first road's date is what SdeFeatureTest expects to see dropped.
        insert(c, "ROADS", new Object[] { "Main", 4, date(1995, 2, 1, 10, 30, 45, 500), line(0, 0, 10, 10) });
        insert(c, "ROADS", new Object[] { "Side", 2, date(2003, 0, 1, 0, 0, 0, 0), line(20, 0, 20, 10) });
        insert(c, "ROADS", new Object[] { "Ring", 6, date(2010, 0, 1, 0, 0, 0, 0), line(0, 20, 30, 20, 30, 30) });
        new SeTable(c, "CITIES").create(new SeColumnDefinition[] { column("CITY", SeColumnDefinition.TYPE_STRING),
                column("SHAPE", SeColumnDefinition.TYPE_SHAPE) });
        insert(c, "CITIES", new Object[] { "Alpha", point(5, 5) });
        insert(c, "CITIES", new Object[] { "Beta", point(25, 25) });
        insert(c, "CITIES", new Object[] { "Gamma", point(50, 10) });
        insert(c, "CITIES", new Object[] { "Delta", point(15, 15) });
        new SeTable(c, "PARCELS").create(new SeColumnDefinition[] { column("OWNER", SeColumnDefinition.TYPE_STRING),
                column("SHAPE", SeColumnDefinition.TYPE_SHAPE) });
        insert(c, "PARCELS", new Object[] { "Smith",
                area(40, 0, 60, 0, 60, 20, 40, 20, 40, 0, 45, 5, 45, 15, 55, 15, 55, 5, 45, 5) });
        insert(c, "PARCELS", new Object[] { null, area(70, 0, 80, 0, 80, 10, 70, 10, 70, 0) });
        new SeTable(c, "OWNERS").create(new SeColumnDefinition[] { column("NAME", SeColumnDefinition.TYPE_STRING),
                column("PHONE", SeColumnDefinition.TYPE_STRING) });
        insert(c, "OWNERS", new Object[] { "Smith", "555-0100" });
        insert(c, "OWNERS", new Object[] { "Jones", null });
        c.close();
    }

    private static SeColumnDefinition column(String name, int type) {
        return new SeColumnDefinition(name, type, 20, 0, true);
    }

    static Date date(int year, int month, int day, int hour, int minute, int second, int ms) {
        // clear() drops the fields of the current time, so only the given values and the local
        // time zone fix the instant; months count from 0.
        Calendar local = Calendar.getInstance();
        local.clear();
        local.set(year, month, day, hour, minute, second);
        local.set(Calendar.MILLISECOND, ms);
        return local.getTime();
    }

    private static SDEPoint[] points(double[] xy) {
        // Values pair up as x,y: six values give three points, and an odd last value would be
        // dropped by the integer division.
        SDEPoint[] points = new SDEPoint[xy.length / 2];
        for (int i = 0; i < points.length; i++)
            points[i] = new SDEPoint(xy[2 * i], xy[2 * i + 1]);
        return points;
    }

    private static SeShape shape() throws Exception {
        return new SeShape(new SeCoordinateReference());
    }

    static SeShape point(double x, double y) throws Exception {
        SeShape shape = shape();
        shape.generatePoint(1, points(new double[] { x, y }));
        return shape;
    }

    static SeShape line(double... xy) throws Exception {
        SeShape shape = shape();
        // All xy.length / 2 points go into one part that starts at point 0.
        shape.generateLine(xy.length / 2, 1, new int[] { 0 }, points(xy));
        return shape;
    }

    /** One part: an outer ring, then its holes, each ring closed. */
    static SeShape area(double... xy) throws Exception {
        SeShape shape = shape();
        // The first parcel's 20 values give 10 points, five for the outer ring and five for the
        // hole.
        shape.generatePolygon(xy.length / 2, 1, new int[] { 0 }, points(xy));
        return shape;
    }

    private static void insert(SeConnection c, String table, Object[] values) throws Exception {
        // Names come from describe() in table order; values[i] goes to column i, so values must
        // follow that order and may be fewer than the columns.
        SeColumnDefinition[] columns = new SeTable(c, table).describe();
        String[] names = new String[values.length];
        for (int i = 0; i < values.length; i++)
            names[i] = columns[i].getName();
        SeInsert insert = new SeInsert(c);
        insert.intoTable(table, names);
        SeRow row = insert.getRowToSet();
        for (int i = 0; i < values.length; i++) {
            // A null matches no branch and leaves its column unset, which is how the second parcel
            // and second owner get null values.
            if (values[i] instanceof String)
                row.setString(i, (String) values[i]);
            else if (values[i] instanceof Integer)
                row.setInteger(i, (Integer) values[i]);
            else if (values[i] instanceof Date)
                row.setDate(i, (Date) values[i]);
            else if (values[i] instanceof SeShape)
                row.setShape(i, (SeShape) values[i]);
        }
        insert.execute();
        insert.close();
    }

    static SDE connect() throws IOException {
        return SDE.getLayerSource(HOST, PORT, DB, USER, PASSWORD);
    }

    /**
     * The cursor must yield features; any other item makes the cast throw ClassCastException.
     */
    static List<Feature> all(Cursor cursor) {
        List<Feature> features = new ArrayList<>();
        while (cursor.hasMore())
            features.add((Feature) cursor.next());
        return features;
    }

    @Test
    public void connectsAndListsTheLayers() throws Exception {
        LayerInfo[] infos = connect().getLayerInfo();
        // The test expects three layers, one for each table created with a SHAPE column, in
        // creation order: ROADS lines as type 1, CITIES points as type 0, PARCELS as type 2.
        assertEquals(3, infos.length);
        assertEquals("GIS.ROADS", infos[0].getName());
        assertEquals(1, infos[0].getType());
        assertEquals("GIS.CITIES", infos[1].getName());
        assertEquals(0, infos[1].getType());
        assertEquals(2, infos[2].getType());

        Source catalog = SourceCache.getSource(new SdeConnection(HOST, 5151, DB, USER, PASSWORD));
        catalog.connect();
        Content[] roots = catalog.getRoots();
        // The catalog lists all four tables, OWNERS included, and the expected order starts CITIES
        // then OWNERS, by name rather than by creation.
        assertEquals(4, roots.length);
        assertEquals("GIS.CITIES", roots[0].getName());
        assertEquals("GIS.OWNERS", roots[1].getName());

        try {
            SDE.getLayerSource(HOST, PORT, DB, USER, "wrong");
            fail("a wrong password is refused");
        } catch (IOException e) {
            // A wrong password surfaces as an IOException that carries the server's text.
            assertEquals("Invalid password for user gis", e.getMessage());
        }
    }

    @Test
    public void addsALayerAndReadsItsFeatures() throws Exception {
        // as the add-layer tool does: the catalog's connection folder, its layer, its line class
        Folder server = (Folder) new SdeContentProvider().constructContent(new SdeConnection(HOST, 5151, DB, USER, PASSWORD))[0];
        // constructContent's first item is the connection folder; each layer in it is a folder
        // whose first content yields the FeatureLayer when asked by class name.
        Folder roadsFolder = (Folder) server.getContent("GIS.ROADS");
        FeatureLayer layer = (FeatureLayer) roadsFolder.getContents()[0].getData(FeatureLayer.class.getName());
        assertTrue(layer.getLayerSource() instanceof SDE);
        FeatureClass roads = layer.getFeatureClass();
        List<Feature> features = all(roads.search(everything(roads)));
        assertEquals(3, features.size());
        Feature main = features.get(0);
        assertEquals("Main", main.getValue(roads.getFields().findField("NAME")));
        Path path = ((Polyline) main.getGeometry()).getPaths()[0];
        // The second point of the first road, built from (0,0) to (10,10), has x 10.
        assertEquals(10.0, path.getPoints().getX()[1], 0);
        // Together the roads reach from (0,0) to (30,30); Ring supplies the far corner.
        assertEquals(new Envelope(0, 0, 30, 30), roads.getExtent());

        // as the layer handler does after the connection panel listed the layers and disconnected
        connect().disconnect();
        // A new layer source, asked after the disconnect with the name in lower case, must still
        // find the roads and read all three.
        FeatureClass again = ((FeatureLayer) connect().getLayer("gis.roads", 1)).getFeatureClass();
        assertEquals(3, all(again.search(everything(again))).size());
    }

    private static BaseQueryFilter everything(FeatureClass fc) {
        BaseQueryFilter filter = new BaseQueryFilter();
        filter.setSubFields(fc.getFields());
        return filter;
    }

    @Test
    public void queriesByAttributesAndArea() throws Exception {
        FeatureClass roads = ((FeatureLayer) connect().getLayer("GIS.ROADS", 1)).getFeatureClass();
        BaseQueryFilter wide = new BaseQueryFilter();
        wide.setSubFields(roads.getFields());
        wide.setWhereClause("LANES > 3");
        // Main has 4 lanes, Side 2 and Ring 6, so two roads match.
        assertEquals(2, all(roads.search(wide)).size());

        BaseSpatialFilter area = new BaseSpatialFilter();
        area.setSubFields(roads.getFields());
        // Only Side, the road at x = 20 from y 0 to 10, is expected in this area; Main ends at x
        // 10 and Ring lies at y 20 and above.
        area.setGeometry(new Envelope(15, -5, 10, 10));
        area.setSpatialRelation(1);
        List<Feature> found = all(roads.search(area));
        assertEquals(1, found.size());
        assertEquals("Side", found.get(0).getValue(roads.getFields().findField("NAME")));

        // select with the same where clause gives the same two roads, as a selection set.
        SelectionSet selected = roads.select(wide);
        assertEquals(2, selected.size());
    }
}
