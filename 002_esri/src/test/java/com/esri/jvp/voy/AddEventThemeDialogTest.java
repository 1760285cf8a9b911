/*
 * Opens the Add XY Event Theme dialog on a new main window and clicks its first button so it shows
 * a file chooser. The chooser's filter must accept a tab-delimited .txt table. Approving that file
 * must fill the first combo box with the table's columns, EAST among them. The click is queued
 * with invokeLater rather than invokeAndWait, because the modal chooser would block. The test
 * thread instead polls the open windows for the chooser and drives it.
 */
package com.esri.jvp.voy;

import static org.junit.Assert.assertTrue;

import com.esri.jvp.JoViewPlus;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AddEventThemeDialogTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Adds every descendant of c of the given type to found, depth first in component order, and
   * returns that same list. So get(0) is the first match in that order.
   */
  private static <T> List<T> find(Container c, Class<T> type, List<T> found) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child)) found.add(type.cast(child));
      if (child instanceof Container) find((Container) child, type, found);
    }
    return found;
  }

  /**
   * View > Add XY Event Theme, table button: the chooser opens on all event tables (csv, txt,
   * dbf), so a tab-delimited table picked there loads and offers its columns as X and Y fields.
   */
  @Test
  public void tableChooserTakesATextTable() throws Exception {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    final File txt = folder.newFile("springs.txt");
    FileWriter w = new FileWriter(txt);
    w.write("NAME\tEAST\tNORTH\nS1\t25\t75\n");
    w.close();
    final AddEventThemeDialog[] dialog = new AddEventThemeDialog[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        dialog[0] = new AddEventThemeDialog(JoViewPlus.newJVP());
      }
    });
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        find(dialog[0].getContentPane(), JButton.class, new ArrayList<JButton>()).get(0).doClick();
      }
    });
    JFileChooser chooser = null;
    // Up to 100 rounds with a 100 ms sleep. If several choosers are showing, the last one found is
    // used.
    for (int i = 0; i < 100 && chooser == null; i++) {
      Thread.sleep(100);
      for (Window win : Window.getWindows())
        if (win.isShowing() && win instanceof RootPaneContainer)
          for (JFileChooser c : find(((RootPaneContainer) win).getContentPane(), JFileChooser.class,
              new ArrayList<JFileChooser>()))
            chooser = c;
    }
    assertTrue(chooser.getFileFilter().accept(txt));
    final JFileChooser shown = chooser;
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        shown.setSelectedFile(txt);
        shown.approveSelection();
      }
    });
    // the button's handler goes on after the chooser closes: wait for it
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
      }
    });
    JComboBox xField = find(dialog[0].getContentPane(), JComboBox.class, new ArrayList<JComboBox>()).get(0);
    // getIndexOf returns -1 for a missing item, so "> 0" also requires EAST not to be the combo
    // box's first entry.
    assertTrue(((DefaultComboBoxModel) xField.getModel()).getIndexOf("EAST") > 0);
  }
}
