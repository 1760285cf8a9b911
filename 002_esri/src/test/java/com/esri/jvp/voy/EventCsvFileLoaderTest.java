package com.esri.jvp.voy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.dpy.FeatureLayer;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EventCsvFileLoaderTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * View > Add XY Event Theme on a CSV table: the chosen X and Y columns become the points of a
   * shapefile written to the output folder, which comes back as a layer.
   */
  @Test
  public void csvRowsBecomePointsOfALayer() throws Exception {
    File csv = new File(folder.getRoot(), "wells.csv");
    FileWriter w = new FileWriter(csv);
    w.write("NAME,LON,LAT\nA,10.5,20.25\nB,-3,7\nC,4,-1.5\n");
    w.close();

    EventCsvFileLoader loader = new EventCsvFileLoader(csv);
    assertEquals("LON", loader.getFieldNames()[1]);
    loader.setXFieldIndex(1);
    loader.setYFieldIndex(2);
    loader.setOutputDirectory(folder.getRoot().getPath());
    FeatureLayer layer = loader.getFeatureLayer();

    assertTrue(new File(folder.getRoot(), "wells.shp").exists());
    assertTrue(loader.getShapefileCreated());
    Envelope extent = layer.getExtent();
    assertEquals(-3, extent.getXMin(), 1e-9);
    assertEquals(10.5, extent.getXMax(), 1e-9);
    assertEquals(-1.5, extent.getYMin(), 1e-9);
    assertEquals(20.25, extent.getYMax(), 1e-9);
  }

  /**
   * A text column chosen as X stops the conversion and leaves no partial shapefile behind.
   */
  @Test
  public void textColumnAsXLeavesNoShapefile() throws Exception {
    File csv = new File(folder.getRoot(), "wells.csv");
    FileWriter w = new FileWriter(csv);
    w.write("NAME,LON,LAT\nA,10.5,20.25\n");
    w.close();
    EventCsvFileLoader loader = new EventCsvFileLoader(csv);
    loader.setXFieldIndex(0);
    loader.setYFieldIndex(2);
    loader.setOutputDirectory(folder.getRoot().getPath());
    try {
      loader.getFeatureLayer();
    } catch (Exception expected) {
    }
    assertFalse(new File(folder.getRoot(), "wells.shp").exists());
  }
}
