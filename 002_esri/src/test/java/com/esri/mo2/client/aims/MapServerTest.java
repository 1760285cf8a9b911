package com.esri.mo2.client.aims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.esri.mo2.client.io.AuthenticationFailedException;
import com.esri.mo2.client.io.AuthenticationRequiredException;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.Row;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.xml.aims.rr.AimsCatalogService;
import com.esri.mo2.xml.aims.rr.BaseAimsConnection;

import java.io.File;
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
        write(new File(dir, "cities.csv"), "X,Y,NAME,POP\n1,1,Alpha,100\n5,5,Beta,200\n9,2,Gamma,300\n");
        server = new MapServer(dir);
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

    private static AimsCatalogService catalog(String user, String password) throws Exception {
        return new AimsCatalogService(new BaseAimsConnection(url, "catalog", user, password));
    }

    @Test
    public void theCatalogListsTheServices() throws Exception {
        ServiceDetail[] services = catalog("demo", "secret").getServiceList();
        assertEquals(2, services.length);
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
        assertEquals("Alpha Beta ", names.toString());
    }

    @Test
    public void theServerAsksForALoginAndRefusesAWrongPassword() throws Exception {
        try {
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
}
