/*
 * Checks that the hot link button follows the table of contents. A two-point CSV with a HotLink
 * column becomes an in-memory feature layer on the map. A synthetic click on the layer's row
 * enables the button, pressing it selects the panel's id tool, and removing the layer disables it
 * again. UI steps run through invokeAndWait, and assertions follow each step.
 */
package com.esri.jvp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.esri.jvp.voy.EventCsvFileLoader;
import com.esri.mo2.map.dpy.BaseFeatureLayer;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HotLinkTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Selecting one feature layer in the table of contents enables the hot link button, which makes
   * the hot link pick the map's tool; removing the layer disables the button again.
   */
  @Test
  public void hotLinkToolFollowsTheLayerSelectedInTheToc() throws Exception {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    File csv = new File(folder.getRoot(), "sites.csv");
    FileWriter w = new FileWriter(csv);
    w.write("ID,X,Y,HotLink\n1,0,0,http://localhost/1\n2,10,8,http://localhost/2\n");
    w.close();
    final EventCsvFileLoader loader = new EventCsvFileLoader(csv);
    // Field indexes are zero-based: 1 is X and 2 is Y, which leaves ID at 0 and HotLink at 3.
    loader.setXFieldIndex(1);
    loader.setYFieldIndex(2);
    // One-element arrays let the anonymous Runnable pass the window and layer back, since it may
    // capture only final locals.
    final JVPMainUI[] jvp = new JVPMainUI[1];
    final BaseFeatureLayer[] layer = new BaseFeatureLayer[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        jvp[0] = new JVPMainUI();
        jvp[0].setSize(1000, 700);
        jvp[0].setVisible(true);
        try {
          layer[0] = new BaseFeatureLayer(loader.getMemoryFeatureClass());
        } catch (Exception ex) {
          // A checked exception cannot leave run(). Wrapping it lets invokeAndWait report it as an
          // InvocationTargetException.
          throw new RuntimeException(ex);
        }
        jvp[0].getMap().addLayer(layer[0]);
      }
    });
    final JVPToolPanel tools = jvp[0].getJVPToolPanel();
    assertFalse(tools.btnid1.isEnabled());

    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // A click on the layer's row, as the user selects it.
        JTree toc = jvp[0].getJVPTocPanel().getToc();
        // Row 1 is the first row below the tree's root, where the test expects the added layer.
        // The click lands at the centre of that row.
        Rectangle row = toc.getRowBounds(1);
        // Pressed, released and clicked are sent in that order, as a real click produces them, so
        // the tree reacts to whichever one it listens for.
        int[] ids = { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED };
        for (int i = 0; i < ids.length; i++) {
          toc.dispatchEvent(new MouseEvent(toc, ids[i], System.currentTimeMillis(), 0,
            row.x + row.width / 2, row.y + row.height / 2, 1, false, MouseEvent.BUTTON1));
        }
      }
    });
    assertTrue(tools.btnid1.isEnabled());
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        tools.btnid1.doClick();
      }
    });
    assertSame(tools.id, jvp[0].getMap().getSelectedTool());

    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        jvp[0].getMap().removeLayer(layer[0]);
      }
    });
    assertFalse(tools.btnid1.isEnabled());
    jvp[0].dispose();
  }
}
