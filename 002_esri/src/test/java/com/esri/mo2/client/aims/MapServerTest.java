/*
 * Runs one MapServer for the whole class from a temporary folder whose services.xml asks for a
 * login and offers an image service and a feature service over the same cities CSV. The tests read
 * the catalog's service list, search the feature layer within an area, check the errors for a
 * missing and a wrong login, and decode a hand-built feature stream delivered at most two bytes a
 * read. Every test shares the server, which is stopped after the last one.
 */
package com.esri.mo2.client.aims;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.esri.mo2.client.io.AuthenticationFailedException;
import com.esri.mo2.client.io.AuthenticationRequiredException;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.Row;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.xml.aims.rr.AimsCatalogService;
import com.esri.mo2.xml.aims.rr.BaseAimsConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.mapserver.MapServer;

/**
 * The map-server client against the stand-in server on localhost: its catalog, a
 * feature service's layer and the features found in an area, and the login it asks for.
 */
public class MapServerTest {

    private static MapServer server;
    private static String url;

    @BeforeClass
    public static void startServer() throws Exception {
        File dir = Files.createTempDirectory("mapserver").toFile();
        write(new File(dir, "services.xml"), "<MAPSERVER user=\"demo\" password=\"secret\">"
            + "<SERVICE name=\"World\" type=\"ImageServer\"><LAYER id=\"0\" name=\"Cities\" file=\"cities.csv\"/></SERVICE>"
            + "<SERVICE name=\"Places\" type=\"FeatureServer\"><LAYER id=\"0\" name=\"Cities\" file=\"cities.csv\"/></SERVICE>"
            + "</MAPSERVER>");
        // Three cities at (1,1), (5,5) and (9,2); the search area below takes the first two.
        write(new File(dir, "cities.csv"), "X,Y,NAME,POP\n1,1,Alpha,100\n5,5,Beta,200\n9,2,Gamma,300\n");
        server = new MapServer(dir);
        // The port in the URL is the value that start(0) returns.
        url = "http://localhost:" + server.start(0) + MapServer.SERVLET;
    }

    private static void write(File f, String text) throws Exception {
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Each call opens a fresh connection with the login given, so a test can ask with no login or
     * with a wrong one.
     */
    private static AimsCatalogService catalog(String user, String password) throws Exception {
        return new AimsCatalogService(new BaseAimsConnection(url, "catalog", user, password));
    }

    @Test
    public void theCatalogListsTheServices() throws Exception {
        ServiceDetail[] services = catalog("demo", "secret").getServiceList();
        assertEquals(2, services.length);
        // Services come back in services.xml order: World first, then Places.
        assertEquals("World", services[0].getName());
        assertEquals("ImageServer", services[0].getServiceType());
        assertEquals("FeatureServer", services[1].getServiceType());
    }

    @Test
    public void theFeaturesOfALayerAreFoundInAnArea() throws Exception {
        FeatureServer places = FeatureServer.getLayerSource(url, "Places", "demo", "secret");
        FeatureLayer layer = (FeatureLayer) places.getLayer(places.getLayerInfo()[0]);
        assertEquals("Cities", layer.getName());
        FeatureClass cities = layer.getFeatureClass();
        BaseSpatialFilter filter = new BaseSpatialFilter();
        // Alpha (1,1) and Beta (5,5) fall within 0 to 6 on both axes; Gamma at x = 9 does not.
        filter.setGeometry(new Envelope(0, 0, 6, 6));
        filter.setSpatialRelation(1);
        filter.setSubFields(cities.getFields());
        filter.setUseCache(false);

        // through the layer, as drawing and identify search: its spatial query capability must be usable
        Cursor found = layer.search(filter);
        StringBuffer names = new StringBuffer();
        int name = cities.getFields().findField("NAME");
        while (found.hasMore()) {
            names.append(((Row) found.next()).getValue(name)).append(' ');
        }
        // Names are joined in cursor order, each followed by a space.
        assertEquals("Alpha Beta ", names.toString());
    }

    @Test
    public void theServerAsksForALoginAndRefusesAWrongPassword() throws Exception {
        try {
            // Without a login the server answers with its realm; a known user with a wrong
            // password fails with that user's name.
            catalog(null, null).getServiceList();
            fail("a login is required");
        } catch (AuthenticationRequiredException e) {
            assertEquals("MapServer", e.getRealm());
        }
        try {
            catalog("demo", "wrong").getServiceList();
            fail("a wrong password is refused");
        } catch (AuthenticationFailedException e) {
            assertEquals("demo", e.getUsername());
        }
    }

    @Test
    public void aFeatureStreamSplitIntoSmallPacketsReadsWhole() throws Exception {
        // DataOutputStream writes big-endian, as DataInputStream reads, so each int, short and
        // double here spans several bytes.
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.writeByte(5);
        d.writeByte(23); // strings prefixed with their length
        d.writeByte(1);
        d.writeInt(4);
        d.writeByte(4);
        String[] names = {"#ID#", "#SHAPE#", "DATA", "POP"};
        int[] types = {-99, -98, 57, java.sql.Types.INTEGER};
        for (int i = 0; i < names.length; i++) {
            d.writeShort(types[i]);
            d.writeByte(0);
            d.writeShort(4);
            d.writeByte(names[i].length());
            d.writeBytes(names[i]);
        }
        d.writeByte(9); // null bits: none set
        d.writeByte(0);
        d.writeByte(1); // one point
        d.writeInt(1);
        d.writeDouble(3);
        d.writeDouble(4);
        d.writeInt(7); // id
        d.writeInt(3);
        d.write(new byte[] {1, 2, 3});
        d.writeInt(250);
        d.writeByte(-1);

        // a network stream hands over at most two bytes a read
        FilterInputStream packets = new FilterInputStream(new ByteArrayInputStream(b.toByteArray())) {
            // Every int and double spans several of these short reads, so the row decodes right
            // only if FeatureStream keeps reading until each value is complete.
            public int read(byte[] buf, int off, int len) throws java.io.IOException {
                return super.read(buf, off, Math.min(len, 2));
            }
        };
        // The fields handed to FeatureStream are shape, DATA and POP in that order, so row values
        // 1 and 2 are DATA and POP.
        BaseField shape = new BaseField("#SHAPE#", -98, 0, 0);
        BaseFields fields = new BaseFields(3);
        fields.addField(shape);
        fields.addField(new BaseField("DATA", 57, 4, 0));
        fields.addField(new BaseField("POP", java.sql.Types.INTEGER, 4, 0));
        FeatureStream in = new FeatureStream(packets, "test", shape, null, fields, 1);
        Row row = in.readRow();
        // DATA is the three bytes written after their length 3, and POP the int 250.
        assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) row.getValue(1));
        assertEquals(Integer.valueOf(250), row.getValue(2));
    }
}
