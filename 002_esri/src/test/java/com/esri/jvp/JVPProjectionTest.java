package com.esri.jvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.esri.mo2.cs.gdb.GeodeticDatabase;
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.file.shp.ShapefileFolder;
import com.esri.mo2.file.shp.ShapefileWriter;
import com.esri.mo2.map.dpy.DisplayAdapter;
import com.esri.mo2.map.dpy.DisplayEvent;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.mem.MemoryFeatureClass;
import com.esri.mo2.ui.geod.CoordSysTreeFrame;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JVPProjectionTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();
  /** The map holds its display listeners weakly: this keeps the test's listener alive. */
  private DisplayAdapter listener;

  /**
   * Tools > Projection opens on a map of a shapefile in longitude and latitude; once the map is
   * put into a conic projection, the layer hands the map every feature of its extent, in metres.
   */
  @Test
  public void aGeographicLayerIsShownWholeInAProjectedMap() throws Exception {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    // Six 5-degree squares west of the Rockies, with their coordinate system.
    BaseFields fields = new BaseFields();
    fields.addField(Field.ShapeField);
    MemoryFeatureClass squares = new MemoryFeatureClass(2, fields);
    squares.setName("squares");
    for (int i = 0; i < 6; i++) {
      double x = -120 + 5 * (i / 2), y = 30 + 5 * (i % 2);
      BaseFeature f = new BaseFeature();
      f.setFields(fields);
      f.setValues(new Object[] { new BasePolygon(new BaseRing[] { new BaseRing(new BasePointsArray(
        new double[] { x, x, x + 5, x + 5, x }, new double[] { y, y + 5, y + 5, y, y })) }) });
      f.setDataID(new BaseDataID("squares", i));
      squares.addFeature(f);
    }
    File dir = folder.getRoot();
    ShapefileWriter.writeFeatureClass(squares, dir.getPath(), "squares");
    FileWriter prj = new FileWriter(new File(dir, "squares.prj"));
    prj.write(GeodeticDatabase.getDatabase().getCoordinateSystem(4326).getPECoordSysString());
    prj.close();

    final FeatureLayer layer = (FeatureLayer) ShapefileFolder.getLayerSource(dir.getPath())
      .getLayer("squares", 2);
    final JVPMainUI[] jvp = new JVPMainUI[1];
    final LinkedBlockingQueue<Envelope> drawn = new LinkedBlockingQueue<Envelope>();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        jvp[0] = new JVPMainUI();
        jvp[0].setSize(1000, 700);
        jvp[0].setVisible(true);
        jvp[0].getMap().addDisplayListener(listener = new DisplayAdapter() {
          public void finish(DisplayEvent e) {
            drawn.add(e.getDisplayArea().getArea());
          }
        });
        // As the add data tool does: the first layer gives the map its coordinate system.
        jvp[0].getMap().initializeCoordinateSystem(layer);
        jvp[0].getMap().addLayer(layer);
        jvp[0].getMap().redraw();
      }
    });
    // The layer is searched once the map has drawn it, in degrees and then in metres.
    awaitDrawn(drawn, -180, 0);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        jvp[0].getJVPToolPanel().getActionFromToolbar(0, "ProjectMap").actionPerformed(null);
        for (Frame frame : Frame.getFrames()) {
          if (frame instanceof CoordSysTreeFrame) {
            frame.dispose();
          }
        }
        // What the dialog applies for USA Contiguous Lambert Conformal Conic.
        jvp[0].getMap().setCoordinateSystem(
          GeodeticDatabase.getDatabase().getCoordinateSystem(102004));
      }
    });

    awaitDrawn(drawn, -3000000, -700000);
    // The renderer asks for the shapes alone, within the map's extent.
    BaseSpatialFilter filter = new BaseSpatialFilter();
    filter.setGeometry(jvp[0].getMap().getExtent());
    filter.setSpatialRelation(0);
    BaseFields shapeOnly = new BaseFields();
    shapeOnly.addField(layer.getFeatureClass().getShapeField());
    filter.setSubFields(shapeOnly);
    Cursor cursor = layer.search(filter);
    int n = 0;
    while (cursor.hasMore()) {
      Feature f = (Feature) cursor.next();
      // 120 W to 105 W lies 0.7 to 2.4 million metres west of the central meridian (96 W).
      assertTrue(f.getGeometry().getEnvelope().getMinX() < -700000);
      n++;
    }
    assertEquals(6, n);
    jvp[0].dispose();
  }

  /** Waits for the map to finish a drawing whose west edge lies between the given x. */
  private static void awaitDrawn(LinkedBlockingQueue<Envelope> drawn, double from, double to)
      throws InterruptedException {
    Envelope e;
    do {
      e = drawn.poll(10, TimeUnit.SECONDS);
    } while (e != null && !(from < e.getMinX() && e.getMinX() < to));
    assertTrue(e != null);
  }
}
