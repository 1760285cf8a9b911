/*
 * Saves a map's drawing to image files through the toolbar's Map Image To File action and reads
 * each file back. The map is 200 by 100 pixels and shows one square layer across an extent of 0 to
 * 20. The save helper first starts a daemon thread that watches for a showing file chooser and
 * answers it. It then runs the action on the event thread and waits for it to finish. Because the
 * watcher starts first, it is already polling when the chooser opens.
 */
package com.esri.mo2.ui.tb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.MapZoomPanTest;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rule gives each test a fresh folder and deletes it afterwards, so the written files start
 * out absent.
 */
public class ProjectToolBarTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Map Image To File: the chooser opens on an image type (JPEG, so "map" is saved as map.jpg),
   * and the TIFF type writes the map's drawing to map.tif through the TIFF encoder.
   */
  @Test
  public void mapImageIsSavedAsJpegByDefaultAndAsTiff() throws Exception {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    Map map = new Map();
    // Sizing and laying out the map before drawing makes the saved image 200 by 100, as the TIFF
    // assertions expect.
    map.setSize(200, 100);
    map.doLayout();
    map.addLayer(MapZoomPanTest.squareLayer("square"));
    map.setExtent(new Envelope(0, 0, 20, 20));
    final ProjectToolBar toolBar = new ProjectToolBar();
    toolBar.setMap(map);

    // The name has no extension and no type is picked, so the default JPEG type is expected to add
    // ".jpg".
    BufferedImage jpeg = save(toolBar, new File(folder.getRoot(), "map"), null, "map.jpg");
    // JPEG is lossy, so the centre pixel is only required to be strongly red; the TIFF check below
    // compares the exact colour.
    Color centre = new Color(jpeg.getRGB(100, 50));
    assertTrue(centre.toString(), centre.getRed() > 200 && centre.getGreen() < 60);

    // Passing "x.tif" makes the watcher pick the type that accepts TIFF names before approving.
    BufferedImage tiff = save(toolBar, new File(folder.getRoot(), "map"), "x.tif", "map.tif");
    assertEquals(200, tiff.getWidth());
    assertEquals(100, tiff.getHeight());
    assertEquals(Color.red.getRGB(), tiff.getRGB(100, 50));
  }

  /**
   * Runs the save-image action, answering its chooser with the file (after picking the type that
   * accepts typeOf, when given) as a user would, and reads back the file written.
   */
  private BufferedImage save(final ProjectToolBar toolBar, final File file, final String typeOf,
                             String written) throws Exception {
    // Polls up to 200 times, 50 ms apart, which is about ten seconds before giving up.
    Thread answer = new Thread() {
      public void run() {
        for (int i = 0; i < 200; i++) {
          Window[] windows = Window.getWindows();
          for (int j = 0; j < windows.length; j++) {
            // Only windows on screen are searched, so a chooser that is hidden or already closed
            // is ignored.
            final JFileChooser chooser = windows[j].isShowing() ? chooser(windows[j]) : null;
            if (chooser != null) {
              // The chooser is changed only on the Swing event thread.
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  FileFilter[] types = chooser.getChoosableFileFilters();
                  for (int k = 0; typeOf != null && k < types.length; k++)
                    if (types[k].accept(new File(typeOf)) && !types[k].accept(new File("x.jpg")))
                      chooser.setFileFilter(types[k]);
                  chooser.setSelectedFile(file);
                  // Approving acts like pressing the chooser's save button, so the action goes on
                  // to write the file.
                  chooser.approveSelection();
                }
              });
              // One chooser is answered per call, then the thread ends.
              return;
            }
          }
          try {
            Thread.sleep(50);
          } catch (InterruptedException ex) {
            // An interrupt stops the polling.
            return;
          }
        }
      }
    };
    // As a daemon, a watcher still polling cannot keep the JVM alive.
    answer.setDaemon(true);
    answer.start();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // The action is run with a null event.
        toolBar.getActions().getAction(ProjectToolBar.MAP_IMAGE_TO_FILE).actionPerformed(null);
      }
    });
    // The expected file name, with the extension the chooser type adds, is read back from the test
    // folder.
    return ImageIO.read(new File(folder.getRoot(), written));
  }

  /**
   * Returns the first JFileChooser under the container in depth-first order, or null when there is
   * none.
   */
  private static JFileChooser chooser(Container c) {
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (children[i] instanceof JFileChooser)
        return (JFileChooser) children[i];
      if (children[i] instanceof Container) {
        JFileChooser found = chooser((Container) children[i]);
        if (found != null)
          return found;
      }
    }
    return null;
  }
}
