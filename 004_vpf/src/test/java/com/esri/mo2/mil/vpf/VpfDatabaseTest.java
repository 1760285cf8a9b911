/*
 * Every test calls database() to write a fresh copy of the same small VPF database under the
 * temporary folder, may then overwrite or delete one of its tables, and hands the folder's listing
 * to a new VPFHandler. The contents it returns are read in a fixed order (towns, roads, lakes),
 * which is the row order of the feature class table. The helpers at the end turn a content into
 * its layer, read every feature of a class, and compare geometry exactly. Two tests put a listener
 * on the shared MessageCentre and poll for events, because whether an error was logged is only
 * seen there.
 */
package com.esri.mo2.mil.vpf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Path;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.InvalidContent;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.MessageEvent;
import com.esri.mo2.util.MessageListener;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A VPF database made by the test (one library, one coverage with a point, a line and an area
 * feature class on their node, edge and face primitives) opened as the catalog opens it: through
 * the file handler's listing, then as feature layers.
 */
public class VpfDatabaseTest {

    /**
     * Each test gets its own empty folder, so database() can create "vpfdb" once per test without
     * clashing.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Every table starts with this column: an integer id marked P, the primary key, while the
     * other columns use N. Definitions are joined into one header string, each ending in ":".
     */
    private static final String ID = "id=I,1,P,Row id,-,-,-,:";
    /**
     * Each feature class table row joins table1, through its table1_key column, to table2, matched
     * on table2_key. For example, towns.pft joins through end_id to the END table's id.
     */
    private static final String FCS = ID + "feature_class=T,8,N,Class,-,-,-,:table1=T,12,N,From,-,-,-,:"
            + "table1_key=T,8,N,From key,-,-,-,:table2=T,12,N,To,-,-,-,:table2_key=T,8,N,To key,-,-,-,:";

    /** Writes the database and returns its folder. */
    private File database() throws Exception {
        // The handler gets this folder's listing, so it sees just DHT, LAT and LIB1.
        File root = tmp.newFolder("vpfdb");
        VpfTables.table(root, "DHT", ID + "database_name=T,8,N,Name,-,-,-,:vpf_version=T,10,N,Version,-,-,-,:",
                VpfTables.row().i(1).t("testdb", 8).t("MIL-2407", 10));
        // Library lib1 spans 0..5 in x and in y, which is where the width of 5 in the first test
        // comes from.
        VpfTables.table(root, "LAT", ID + "library_name=T,8,N,Library,-,-,-,:xmin=F,1,N,West,-,-,-,:"
                + "ymin=F,1,N,South,-,-,-,:xmax=F,1,N,East,-,-,-,:ymax=F,1,N,North,-,-,-,:",
                VpfTables.row().i(1).t("lib1", 8).f(0).f(0).f(5).f(5));
        // The LAT row spells the library lib1, while its folder is LIB1; the expected content
        // names use the row's spelling.
        File lib = new File(root, "LIB1");
        // Two coverages are listed, but only cov1 gets a folder and feature tables.
        VpfTables.table(lib, "CAT", ID + "coverage_name=T,8,N,Coverage,-,-,-,:description=T,20,N,About,-,-,-,:",
                VpfTables.row().i(1).t("libref", 8).t("library reference", 20),
                VpfTables.row().i(2).t("cov1", 8).t("test coverage", 20));
        File cov = new File(lib, "COV1");
        // The row order here (towns P, roads L, lakes A) is the order of the contents, and the
        // tests' layer(contents, 0..2) calls rely on it.
        VpfTables.table(cov, "FCA", ID + "fclass=T,8,N,Class,-,-,-,:type=T,1,N,Type,-,-,-,:descr=T,10,N,About,-,-,-,:",
                VpfTables.row().i(1).t("towns", 8).t("P", 1).t("Towns", 10),
                VpfTables.row().i(2).t("roads", 8).t("L", 1).t("Roads", 10),
                VpfTables.row().i(3).t("lakes", 8).t("A", 1).t("Lakes", 10));
        VpfTables.table(cov, "FCS", FCS,
                VpfTables.row().i(1).t("towns", 8).t("towns.pft", 12).t("end_id", 8).t("end", 12).t("id", 8),
                VpfTables.row().i(2).t("roads", 8).t("roads.lft", 12).t("edg_id", 8).t("edg", 12).t("id", 8),
                VpfTables.row().i(3).t("lakes", 8).t("lakes.aft", 12).t("fac_id", 8).t("fac", 12).t("id", 8));
        // features
        String named = ID + "name=T,10,N,Name,-,-,-,:";
        // Alpha sits on node 1 and Beta on node 2, so the points come from the END rows below.
        VpfTables.table(cov, "TOWNS.PFT", named + "end_id=I,1,N,Node,-,-,-,:",
                VpfTables.row().i(1).t("Alpha", 10).i(1), VpfTables.row().i(2).t("Beta", 10).i(2));
        VpfTables.table(cov, "ROADS.LFT", named + "edg_id=I,1,N,Edge,-,-,-,:",
                VpfTables.row().i(1).t("Main St", 10).i(1));
        // The lake uses face 2, the face its ring bounds, not face 1.
        VpfTables.table(cov, "LAKES.AFT", named + "fac_id=I,1,N,Face,-,-,-,:",
                VpfTables.row().i(1).t("Pond", 10).i(2));
        // primitives: nodes, edges (edge 1 is the road, edges 2 and 3 bound face 2), faces, rings
        VpfTables.table(cov, "END", ID + "coordinate=C,1,N,Point,-,-,-,:",
                VpfTables.row().i(1).c(3.5f, 4f), VpfTables.row().i(2).c(4.5f, 1f));
        // The face and edge links are triplet ids (K). Right_edge and left_edge give the next edge
        // in a ring, taken on the side where the face lies.
        String edge = ID + "start_node=I,1,N,Start,-,-,-,:end_node=I,1,N,End,-,-,-,:right_face=K,1,N,Right,-,-,-,:"
                + "left_face=K,1,N,Left,-,-,-,:right_edge=K,1,N,Next,-,-,-,:left_edge=K,1,N,Previous,-,-,-,:"
                + "coordinates=C,*,N,Line,-,-,-,:";
        // Edge 2 runs from (0,0) to (1,1) with face 2 on its right and edge 3 as its next edge.
        // Edge 3 runs back from (1,1) to (0,0) with face 2 on its right and edge 2 next, so the
        // two edges close one ring.
        VpfTables.table(cov, "EDG", edge,
                VpfTables.row().i(1).i(3).i(4).k(1).k(1).k(1).k(1).cv(2, 2, 3, 3, 4, 2),
                VpfTables.row().i(2).i(1).i(2).k(2).k(1).k(3).k(3).cv(0, 0, 0, 1, 1, 1),
                VpfTables.row().i(3).i(2).i(1).k(2).k(1).k(2).k(2).cv(1, 1, 1, 0, 0, 0));
        VpfTables.table(cov, "FAC", ID + "ring_ptr=I,1,N,Ring,-,-,-,:",
                VpfTables.row().i(1).i(1), VpfTables.row().i(2).i(2));
        // Ring 2 belongs to face 2 and starts at edge 2, which is where the walk around the lake
        // begins.
        VpfTables.table(cov, "RNG", ID + "face_id=I,1,N,Face,-,-,-,:start_edge=I,1,N,Edge,-,-,-,:",
                VpfTables.row().i(1).i(1).i(2), VpfTables.row().i(2).i(2).i(2));
        return root;
    }

    @Test
    public void databaseOpensAsOneLayerPerFeatureClassWithItsFeatures() throws Exception {
        File root = database();
        File[] listing = root.listFiles();
        LinkedList contents = new LinkedList();
        // filter sets each listing entry it claims to null and appends one Content per feature
        // class it finds.
        new VPFHandler().filter(listing, contents);

        // the handler claims the whole folder
        for (File f : listing)
            assertNull(f);
        // There are three contents, one for each feature class of cov1; libref adds none.
        assertEquals(3, contents.size());
        List names = new ArrayList();
        for (Object c : contents)
            names.add(((Content) c).getName());
        assertEquals(java.util.Arrays.asList("lib1:cov1:towns", "lib1:cov1:roads", "lib1:cov1:lakes"), names);

        // points
        FeatureLayer towns = layer(contents, 0);
        // The feature type comes from the class's FCA type letter, P here.
        assertEquals(VpfContent.POINT, towns.getFeatureClass().getFeatureType());
        List<Feature> features = all(towns.getFeatureClass());
        assertEquals(2, features.size());
        // The points come back in feature table row order, each at its node's coordinate.
        assertPoint(3.5, 4.0, features.get(0).getGeometry());
        assertPoint(4.5, 1.0, features.get(1).getGeometry());
        assertEquals("Beta", value(features.get(1), "name"));
        // The data id is the feature's row id in TOWNS.PFT.
        assertEquals(2, features.get(1).getDataID().getID());

        // a line along its edge
        FeatureLayer roads = layer(contents, 1);
        Feature road = all(roads.getFeatureClass()).get(0);
        assertEquals("Main St", value(road, "name"));
        BasePolyline line = (BasePolyline) road.getGeometry();
        assertEquals(1, line.size());
        // The line is edge 1's coordinate list, unchanged.
        assertCoordinates(new double[] {2, 2, 3, 3, 4, 2}, line.getPath(0));

        // an area whose ring is walked along both of its edges, face on the right
        FeatureLayer lakes = layer(contents, 2);
        Feature lake = all(lakes.getFeatureClass()).get(0);
        assertEquals("Pond", value(lake, "name"));
        BasePolygon area = (BasePolygon) lake.getGeometry();
        assertEquals(1, area.size());
        // The walk goes along edge 2, giving (0,0) (0,1) (1,1). It then takes edge 2's right_edge,
        // edge 3, giving (1,1) (1,0) (0,0), and stops because edge 3 leads back to the start edge.
        // The joint point (1,1) appears twice.
        assertCoordinates(new double[] {0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, 0}, area.getRing(0));
        Envelope extent = lake.getGeometry().getEnvelope();
        // The envelope is that of the ring, 0..1, not the library's 0..5.
        assertEquals(0, extent.getMinX(), 0);
        assertEquals(1, extent.getMaxY(), 0);
        // the layers span the library's extent from the library table
        assertEquals(5, lakes.getFeatureClass().getExtent().getEnvelope().getWidth(), 1e-9);

        // identify: a feature is fetched by its id; query: a where clause selects it
        Feature alpha = (Feature) towns.getFeatureClass().getData(new VpfSpatialId(1));
        // getData finds the feature by its row id, 1, which is Alpha.
        assertEquals("Alpha", value(alpha, "name"));
        BaseQueryFilter query = new BaseQueryFilter();
        query.setWhereClause("name = 'Beta'");
        Cursor found = towns.search(query);
        assertTrue(found.hasMore());
        assertEquals("Beta", value((Feature) found.next(), "name"));
        // Only Beta's row matches the where clause.
        assertFalse(found.hasMore());
        // the selected features are read back for drawing
        FeatureClass townClass = towns.getFeatureClass();
        // select turns the filter into a selection; getSelectedData then reads back only Beta, id
        // 2.
        Cursor selected = townClass.getSelectedData(townClass.select(query));
        assertEquals(2, ((Feature) selected.next()).getDataID().getID());
        assertFalse(selected.hasMore());
    }

    @Test
    public void aBrokenLibraryTableGivesAnInvalidEntry() throws Exception {
        File root = database();
        // the library list now names a column that is not there
        VpfTables.table(root, "LAT", ID + "name=T,8,N,Library,-,-,-,:", VpfTables.row().i(1).t("lib1", 8));
        LinkedList contents = new LinkedList();
        new VPFHandler().filter(root.listFiles(), contents);
        // The whole database gives one InvalidContent instead of one entry per feature class, and
        // filter does not throw.
        assertEquals(1, contents.size());
        assertTrue(contents.get(0) instanceof InvalidContent);
    }

    @Test
    public void aLineJoinedThroughAJoinTableSkipsABindRowThatLeadsNowhere() throws Exception {
        File root = database();
        File cov = new File(root, "LIB1/COV1");
        // the road reaches edge 2 through ROADS.LJT, whose first bind row ends at a table with no binds
        VpfTables.table(cov, "FCS", FCS,
                VpfTables.row().i(1).t("roads", 8).t("roads.lft", 12).t("id", 8).t("roads.ljt", 12).t("lft_id", 8),
                VpfTables.row().i(2).t("roads", 8).t("roads.ljt", 12).t("tile_id", 8).t("tileref.aft", 12).t("id", 8),
                VpfTables.row().i(3).t("roads", 8).t("roads.ljt", 12).t("edg_id", 8).t("edg", 12).t("id", 8));
        // Road 1 is mapped to edge 2, so its line differs from the edge 1 it had before.
        VpfTables.table(cov, "ROADS.LJT", ID + "lft_id=I,1,N,Feature,-,-,-,:edg_id=I,1,N,Edge,-,-,-,:",
                VpfTables.row().i(1).i(1).i(2));
        LinkedList contents = new LinkedList();
        new VPFHandler().filter(root.listFiles(), contents);
        Feature road = all(layer(contents, 1).getFeatureClass()).get(0);
        // These are edge 2's coordinates, found through the edg_id bind.
        assertCoordinates(new double[] {0, 0, 0, 1, 1, 1}, ((BasePolyline) road.getGeometry()).getPath(0));
    }

    @Test
    public void aLayerSourceOfAnotherTypeHasNoDatasetsAndLogsNoError() throws Exception {
        LinkedList contents = new LinkedList();
        new VPFHandler().filter(database().listFiles(), contents);
        final List<MessageEvent> errors = new ArrayList<MessageEvent>();
        MessageListener listener = new MessageListener() {
            public void exception(MessageEvent event) {
                synchronized (errors) {
                    errors.add(event);
                }
            }

            public void message(MessageEvent event) {
                exception(event);
            }
        };
        // The listener records messages and exceptions alike, so any error logged while the layer
        // source is built would come before the closing marker.
        MessageCentre.get().addMessageListener(listener);
        try {
            // the towns are points; the layer source asks for lines
            VpfLayerSource source = VpfLayerSource.getLayerSource(
                    ((VpfContent) contents.get(0)).getVPFFeatureCls(), VpfContent.LINE);
            assertEquals(0, source.getWorkspace().getDatasets().length);
            // The marker is a message at level 0. The loop below waits up to 100 × 20 ms for the
            // first event to arrive.
            MessageCentre.get().log(this, "done", 0);
            for (int wait = 0; wait < 100 && errors.isEmpty(); wait++)
                Thread.sleep(20);
            synchronized (errors) {
                // The first event being the marker shows that nothing was logged before it.
                assertEquals("no exception before the closing message", "done", errors.get(0).getMessage());
            }
        } finally {
            // The listener is removed even when an assertion fails, so it does not stay registered
            // on the shared MessageCentre.
            MessageCentre.get().removeMessageListener(listener);
        }
    }

    @Test
    public void aFeatureWhosePrimitiveFileIsMissingIsReportedAsAnError() throws Exception {
        File root = database();
        // Without the node table, the town features cannot get their points.
        assertTrue(new File(root, "LIB1/COV1/END").delete());
        LinkedList contents = new LinkedList();
        new VPFHandler().filter(root.listFiles(), contents);
        FeatureClass towns = layer(contents, 0).getFeatureClass();
        final List<MessageEvent> events = new ArrayList<MessageEvent>();
        MessageListener listener = new MessageListener() {
            public void exception(MessageEvent event) {
                synchronized (events) {
                    events.add(event);
                }
            }

            public void message(MessageEvent event) {
                exception(event);
            }
        };
        MessageCentre.get().addMessageListener(listener);
        try {
            // The search yields no features instead of throwing.
            assertEquals(0, all(towns).size());
            MessageCentre.get().log(this, "done", 0);
            // The loop waits for two events: the failed read and the closing marker.
            for (int wait = 0; wait < 100 && events.size() < 2; wait++)
                Thread.sleep(20);
            synchronized (events) {
                assertEquals("the failed read comes before the closing message", 2, events.size());
                // The first event is at level 2, unlike the marker's 0, so the failure was logged
                // before the marker.
                assertEquals(2, events.get(0).getLevel());
            }
        } finally {
            MessageCentre.get().removeMessageListener(listener);
        }
    }

    private static FeatureLayer layer(List contents, int i) throws Exception {
        // A null result means the content gave no layer, and the assertion stops the test there.
        Object data = ((Content) contents.get(i)).getData(FeatureLayer.class.getName());
        assertNotNull(data);
        return (FeatureLayer) data;
    }

    private static List<Feature> all(FeatureClass fc) throws Exception {
        // All features are read by searching the class's whole extent, and the list keeps the
        // cursor's order.
        Cursor c = fc.searchEnvelope(fc.getExtent().getEnvelope(), null);
        List<Feature> out = new ArrayList<Feature>();
        while (c.hasMore())
            out.add((Feature) c.next());
        return out;
    }

    private static Object value(Feature f, String field) {
        // The field is found by name among the feature's fields, then its value is read by that
        // field.
        return f.getValue(f.getFields().findField(field));
    }

    private static void assertPoint(double x, double y, FeatureGeometry g) {
        Point p = (Point) g;
        assertEquals(x, p.getX(), 0);
        assertEquals(y, p.getY(), 0);
    }

    private static void assertCoordinates(double[] xy, Path path) {
        Point[] points = path.getPoints().getPoints();
        // The points are flattened to x,y pairs so the whole path is compared exactly in one
        // assertion.
        double[] got = new double[points.length * 2];
        for (int i = 0; i < points.length; i++) {
            got[2 * i] = points[i].getX();
            got[2 * i + 1] = points[i].getY();
        }
        assertArrayEquals(xy, got, 0);
    }
}
