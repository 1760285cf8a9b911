package com.esri.jvp.voy;

import static org.junit.Assert.assertEquals;

import com.esri.jvp.JVPMainUI;
import com.esri.mo2.map.dpy.BaseFeatureLayer;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileWriter;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZoomToScaleDialogTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * View > Zoom to Scale: the scale typed into the dialog becomes the map's scale.
   */
  @Test
  public void typedScaleBecomesTheMapScale() throws Exception {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    File csv = new File(folder.getRoot(), "points.csv");
    FileWriter w = new FileWriter(csv);
    w.write("ID,X,Y\n1,0,0\n2,100000,80000\n");
    w.close();
    final EventCsvFileLoader loader = new EventCsvFileLoader(csv);
    loader.setXFieldIndex(1);
    loader.setYFieldIndex(2);
    final JVPMainUI[] jvp = new JVPMainUI[1];
    final ZoomToScaleDialog[] dialog = new ZoomToScaleDialog[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        jvp[0] = new JVPMainUI();
        jvp[0].setSize(1000, 700);
        jvp[0].setVisible(true);
        try {
          jvp[0].getMap().addLayer(new BaseFeatureLayer(loader.getMemoryFeatureClass()));
        } catch (Exception ex) {
          throw new RuntimeException(ex);
        }
        dialog[0] = new ZoomToScaleDialog(jvp[0], jvp[0].getMap());
        dialog[0].txtScale.setText("25000");
        dialog[0].checkScaleValue();
        dialog[0].btnScale.doClick();
      }
    });
    assertEquals(25000, jvp[0].getMap().getCartScale(), 25);
    dialog[0].dispose();
    jvp[0].dispose();
  }
}
