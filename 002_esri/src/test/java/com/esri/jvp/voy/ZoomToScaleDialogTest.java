/*
 * Opens the main window on the event thread, loads two CSV points into its map as an in-memory
 * layer, waits for a finished draw, then sets a scale through the zoom dialog and reads the map's
 * scale back. Values leave the anonymous Runnables through one-element arrays, since those can
 * only capture final locals. Without a display the test is skipped.
 */
package com.esri.jvp.voy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.esri.jvp.JVPMainUI;
import com.esri.mo2.map.dpy.BaseFeatureLayer;
import com.esri.mo2.map.dpy.DisplayAdapter;
import com.esri.mo2.map.dpy.DisplayEvent;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZoomToScaleDialogTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();
  /** The map holds its display listeners weakly: this keeps the test's listener alive. */
  private DisplayAdapter listener;

  /**
   * View > Zoom to Scale: the scale typed into the dialog becomes the map's scale.
   */
  @Test
  public void typedScaleBecomesTheMapScale() throws Exception {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    File csv = new File(folder.getRoot(), "points.csv");
    FileWriter w = new FileWriter(csv);
    // The two points lie 100000 by 80000 units apart, so the layer has an extent wider than a
    // single point.
    w.write("ID,X,Y\n1,0,0\n2,100000,80000\n");
    w.close();
    final EventCsvFileLoader loader = new EventCsvFileLoader(csv);
    loader.setXFieldIndex(1);
    loader.setYFieldIndex(2);
    final JVPMainUI[] jvp = new JVPMainUI[1];
    final ZoomToScaleDialog[] dialog = new ZoomToScaleDialog[1];
    final long[] scale = new long[1];
    // Counted down by the first finished draw; the test thread waits on it before it opens the
    // dialog.
    final CountDownLatch drawn = new CountDownLatch(1);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        jvp[0] = new JVPMainUI();
        jvp[0].setSize(1000, 700);
        jvp[0].setVisible(true);
        jvp[0].getMap().addDisplayListener(listener = new DisplayAdapter() {
          public void finish(DisplayEvent e) {
            drawn.countDown();
          }
        });
        try {
          // Only the in-memory feature class is used, which is why no output directory is set on
          // the loader.
          jvp[0].getMap().addLayer(new BaseFeatureLayer(loader.getMemoryFeatureClass()));
          jvp[0].getMap().redraw();
        } catch (Exception ex) {
          // A checked exception cannot leave run(); wrapped like this, invokeAndWait reports it to
          // the test thread as an InvocationTargetException.
          throw new RuntimeException(ex);
        }
      }
    });
    // The dialog is used on a map that has been drawn.
    assertTrue(drawn.await(10, TimeUnit.SECONDS));
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        dialog[0] = new ZoomToScaleDialog(jvp[0], jvp[0].getMap());
        // Typing, checking, clicking and reading the map scale all happen in one event-thread
        // task, so the scale is read after the click has run.
        dialog[0].txtScale.setText("25000");
        dialog[0].checkScaleValue();
        dialog[0].btnScale.doClick();
        scale[0] = jvp[0].getMap().getCartScale();
      }
    });
    // A tolerance of 25 accepts 24975 to 25025, a tenth of a percent either side.
    assertEquals(25000, scale[0], 25);
    dialog[0].dispose();
    jvp[0].dispose();
  }
}
