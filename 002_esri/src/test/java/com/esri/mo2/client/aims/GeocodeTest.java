/*
 * Starts a MapServer on a temporary folder serving one feature service whose street layer has a
 * geocode style, mapping street name and from and to house numbers onto the CSV columns NAME, FROM
 * and TO. The test opens the layer through FeatureServer, checks its geocode capability, geocodes
 * one address through the layer's Geocode extension and collects every candidate the pick listener
 * receives. The server is stopped in a finally block whatever the outcome.
 */
package com.esri.mo2.client.aims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.ext.GeoCodeExtension;
import com.esri.mo2.ui.bean.PickAdapter;
import com.esri.mo2.ui.bean.PickEvent;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import stubs.mapserver.MapServer;

/**
 * Locate address on a map-server street layer: the layer's Geocode extension from the
 * service info makes the tool usable, and an address comes back as candidates interpolated along
 * the street's house number range, the best match first.
 */
public class GeocodeTest {

    private static void write(File f, String text) throws Exception {
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }

    @Test
    public void anAddressIsLocatedAlongItsStreet() throws Exception {
        File dir = Files.createTempDirectory("mapserver").toFile();
        write(new File(dir, "services.xml"), "<MAPSERVER><SERVICE name=\"Town\" type=\"FeatureServer\">"
            + "<LAYER id=\"0\" name=\"Streets\" file=\"streets.csv\"><GCSTYLE name=\"Streets\">"
            + "<GCFIELD id=\"STREETNAME\" name=\"NAME\"/><GCFIELD id=\"FROMADDR\" name=\"FROM\"/>"
            + "<GCFIELD id=\"TOADDR\" name=\"TO\"/></GCSTYLE></LAYER></SERVICE></MAPSERVER>");
        // Each street runs from (X1,Y1) to (X2,Y2) with house numbers 100 to 200; the test expects
        // both Main streets as candidates and not Oak Ave.
        write(new File(dir, "streets.csv"), "X1,Y1,X2,Y2,NAME,FROM,TO\n0,0,10,0,Main St,100,200\n"
            + "10,0,10,10,N Main St,100,200\n0,0,0,10,Oak Ave,100,200\n");
        MapServer server = new MapServer(dir);
        String url = "http://localhost:" + server.start(0) + MapServer.SERVLET;
        try {
            FeatureServer town = FeatureServer.getLayerSource(url, "Town", null, null);
            FeatureLayer streets = (FeatureLayer) town.getLayer(town.getLayerInfo()[0]);
            // the Locate Address tool is enabled by the layer's geocode capability
            assertTrue(streets.getCapabilities().getCapability(3).isOkToUse());

            // The address is given in lower case, yet the candidate's ADDRESSFOUND carries the
            // street name as stored, "Main St".
            final List found = new ArrayList();
            ((GeoCodeExtension) streets.getExtension("Geocode")).geocode(new String[] {"150 main st"}, new PickAdapter() {
                public void foundData(PickEvent e) {
                    // Every row of every PickEvent cursor is kept in arrival order, so
                    // found.get(0) is the first candidate delivered.
                    for (Cursor c = e.getCursor(); c.hasMore();) {
                        found.add(c.next());
                    }
                }
            });
            assertEquals(2, found.size());
            Feature best = (Feature) found.get(0);
            assertEquals("150 Main St", best.getValue(best.getFields().findField("ADDRESSFOUND")));
            assertEquals(Integer.valueOf(100), best.getValue(best.getFields().findField("SCORE")));
            // 150 is halfway from 100 to 200, and halfway along Main St from (0,0) to (10,0) is
            // (5,0).
            Envelope at = best.getEnvelope();
            assertEquals(5, at.x, 1e-9);
            assertEquals(0, at.y, 1e-9);
            Feature next = (Feature) found.get(1);
            assertEquals("150 N Main St", next.getValue(next.getFields().findField("ADDRESSFOUND")));
        } finally {
            server.stop();
        }
    }
}
