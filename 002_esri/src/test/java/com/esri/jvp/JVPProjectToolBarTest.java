/*
 * Exercises the project toolbar's Save As, New, Open and Save actions in a visible main window,
 * answering the dialogs they open from a background thread. Each action runs inside invokeAndWait,
 * so a modal dialog would block that call. For that reason, approveFileChooserWith and
 * closeMessageBox must be called before the action. They start a daemon thread that polls the open
 * windows and queues the answer with invokeLater, which the dialog's nested event loop then runs.
 */
package com.esri.jvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.esri.jvp.voy.EventCsvFileLoader;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.function.Function;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JVPProjectToolBarTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * File > Save As writes the map's layers to a project file (".axl" added), File > New empties
   * the map, and the project file loads the layers back (as when named on the command line).
   */
  @Test
  public void savedProjectLoadsBackIntoAnEmptiedMap() throws Exception {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    File csv = new File(folder.getRoot(), "wells.csv");
    FileWriter w = new FileWriter(csv);
    w.write("NAME,LON,LAT\nA,10.5,20.25\nB,-3,7\n");
    w.close();
    final EventCsvFileLoader loader = new EventCsvFileLoader(csv);
    loader.setXFieldIndex(1);
    loader.setYFieldIndex(2);
    loader.setOutputDirectory(folder.getRoot().getPath());

    final JVPMainUI[] jvp = new JVPMainUI[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        jvp[0] = new JVPMainUI();
        jvp[0].setSize(1000, 700);
        jvp[0].setVisible(true);
        try {
          jvp[0].getMap().addLayer(loader.getFeatureLayer());
        } catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
    // The name has no extension; the assertion below expects Save As to add .axl.
    final File project = new File(folder.getRoot(), "wells");
    approveFileChooserWith(project);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // Toolbar 0 holds the project actions. Save As is answered by the chooser thread started
        // above, and New must then leave the map with no layers.
        jvp[0].getJVPToolPanel().getActionFromToolbar(0, JVPProjectToolBar.SAVEAS_ACTION)
          .actionPerformed(null);
        jvp[0].getJVPToolPanel().getActionFromToolbar(0, JVPProjectToolBar.NEW_ACTION)
          .actionPerformed(null);
      }
    });
    assertTrue(new File(folder.getRoot(), "wells.axl").exists());
    assertEquals(0, jvp[0].getMap().getLayerCount());

    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        try {
          // The project is loaded by path, as a command-line argument would be, so no chooser is
          // involved.
          jvp[0].loadProject(new File(folder.getRoot(), "wells.axl").getPath());
        } catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
    assertEquals(1, jvp[0].getMap().getLayerCount());
    jvp[0].dispose();
  }

  /**
   * In layout view, a project file that fails to open is not written over by the next Save,
   * which asks for a file instead.
   */
  @Test
  public void layoutFileThatFailsToOpenIsNotOverwrittenBySave() throws Exception {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    final File bad = new File(folder.getRoot(), "bad.axl");
    Files.write(bad.toPath(), "not a project".getBytes());
    final JVPMainUI[] jvp = new JVPMainUI[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        jvp[0] = new JVPMainUI();
        jvp[0].setSize(1000, 700);
        jvp[0].setVisible(true);
        JVPMenuBarTest.item(jvp[0].getJVPMenuBar().getMenu(2),
          JVPUtil.getResourceText("LayoutView")).doClick();
      }
    });
    approveFileChooserWith(bad);
    // Started before Open, so the thread is already polling when the error box appears. The
    // chooser thread started just above picks bad.axl first.
    Thread error = closeMessageBox();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        jvp[0].getJVPToolPanel().getActionFromToolbar(0, JVPProjectToolBar.OPEN_ACTION)
          .actionPerformed(null);
      }
    });
    // Blocks until the waiter has queued the message box's dispose, or has given up after about
    // ten seconds.
    error.join();
    // Save is expected to open a chooser. It is pointed at another name, so bad.axl must keep its
    // original bytes.
    approveFileChooserWith(new File(folder.getRoot(), "other"));
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        jvp[0].getJVPToolPanel().getActionFromToolbar(0, JVPProjectToolBar.SAVE_ACTION)
          .actionPerformed(null);
      }
    });
    assertEquals("not a project", new String(Files.readAllBytes(bad.toPath())));
    jvp[0].dispose();
  }

  /**
   * Closes the next message box that opens, as a user would with OK.
   */
  private static Thread closeMessageBox() {
    // Accepts a showing JDialog whose content pane's first child is a JOptionPane, the layout of
    // JOptionPane's own dialogs, and answers with dispose. Any other window yields null and is
    // passed over.
    return answerWhenShown(w -> w instanceof JDialog
      && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane ? w::dispose : null);
  }

  /**
   * Answers the next file chooser that opens with the file, as a user would.
   */
  private static void approveFileChooserWith(final File file) {
    answerWhenShown(w -> {
      // The chooser can sit anywhere below the window, so it is searched for recursively. A window
      // without one yields null, and polling goes on.
      final JFileChooser chooser = chooser(w);
      return chooser == null ? null : () -> {
        chooser.setSelectedFile(file);
        chooser.approveSelection();
      };
    });
  }

  /**
   * Waits up to ten seconds for a showing window that the answer accepts, then runs the answer
   * on the event thread.
   */
  private static Thread answerWhenShown(final Function<Window, Runnable> answer) {
    Thread waiter = new Thread() {
      public void run() {
        // 200 rounds with a 50 ms sleep give about ten seconds. The waiter stops at the first
        // window the answer accepts.
        for (int i = 0; i < 200; i++) {
          Window[] windows = Window.getWindows();
          for (int j = 0; j < windows.length; j++) {
            // Windows that are not showing are skipped, so a disposed or not-yet-shown dialog is
            // never answered.
            Runnable action = windows[j].isShowing() ? answer.apply(windows[j]) : null;
            if (action != null) {
              // The answer runs on the event thread, where Swing components must be touched. A
              // modal dialog's nested event loop dispatches it while the action that opened the
              // dialog still waits.
              SwingUtilities.invokeLater(action);
              return;
            }
          }
          try {
            Thread.sleep(50);
          } catch (InterruptedException ex) {
            return;
          }
        }
      }
    };
    // Daemon, so a waiter whose window never appears does not keep the JVM running.
    waiter.setDaemon(true);
    waiter.start();
    return waiter;
  }

  /**
   * Depth-first search for the first JFileChooser below c, returning null when there is none.
   */
  private static JFileChooser chooser(Container c) {
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (children[i] instanceof JFileChooser) {
        return (JFileChooser) children[i];
      }
      if (children[i] instanceof Container) {
        JFileChooser found = chooser((Container) children[i]);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
