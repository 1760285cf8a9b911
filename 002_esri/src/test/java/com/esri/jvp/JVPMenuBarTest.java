package com.esri.jvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.esri.mo2.map.elt.RectangleElement;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.ui.lyt.PageLayout;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

public class JVPMenuBarTest {

  /**
   * The menu bar holds one menu per provider registered in the service file, in its order, with
   * the fuller versions of the View menu (map and layout view) and the Help menu (help document).
   */
  @Test
  public void menusComeFromTheServiceFile() throws Exception {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    final JVPMainUI[] jvp = new JVPMainUI[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        jvp[0] = new JVPMainUI();
      }
    });
    JMenuBar bar = jvp[0].getJVPMenuBar();
    List texts = new ArrayList();
    for (int i = 0; i < bar.getMenuCount(); i++) {
      texts.add(bar.getMenu(i).getText());
    }
    assertEquals(Arrays.asList(new String[] { JVPUtil.getResourceText("File"),
        JVPUtil.getResourceText("Edit"), JVPUtil.getResourceText("View"),
        JVPUtil.getResourceText("Tools"), "Export", JVPUtil.getResourceText("Window"),
        JVPUtil.getResourceText("Help") }), texts);
    assertNotNull(item(bar.getMenu(2), JVPUtil.getResourceText("LayoutView")));
    assertNotNull(item(bar.getMenu(6), JVPUtil.getResourceText("HelpDoc")));
    jvp[0].dispose();
  }

  /**
   * After a file failed to read (which counts in Action.popupCount), switching views rebuilds
   * every menu each time.
   */
  @Test
  public void switchingViewsKeepsEveryMenuAfterAFailedRead() throws Exception {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    final JVPMainUI[] jvp = new JVPMainUI[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        jvp[0] = new JVPMainUI();
      }
    });
    final JVPMenuBar bar = jvp[0].getJVPMenuBar();
    Action.popupCount++;
    try {
      for (int i = 0; i < 2; i++) {
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            bar.plugInMenus(true);
          }
        });
        assertEquals(7, bar.getMenuCount());
      }
    } finally {
      Action.popupCount--;
      jvp[0].dispose();
    }
  }

  /**
   * In the layout view, File > Export follows the page's elements: off once the last one is
   * deleted, on again when one is added.
   */
  @Test
  public void layoutExportFollowsTheElementsOnThePage() throws Exception {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    final JVPMainUI[] jvp = new JVPMainUI[1];
    final boolean[] enabled = new boolean[2];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        jvp[0] = new JVPMainUI();
        item(jvp[0].getJVPMenuBar().getMenu(2), JVPUtil.getResourceText("LayoutView")).doClick();
        PageLayout layout = jvp[0].getJVPMapPanel().getPageLayout();
        JMenuItem export = item(jvp[0].getJVPMenuBar().getMenu(0), JVPUtil.getResourceText("Export"));
        layout.removeSelectedElements();
        enabled[0] = export.isEnabled();
        layout.addElement(new RectangleElement(72, 72, 144, 72), "box", true, null);
        enabled[1] = export.isEnabled();
      }
    });
    jvp[0].dispose();
    assertFalse(enabled[0]);
    assertTrue(enabled[1]);
  }

  static JMenuItem item(JMenu menu, String text) {
    for (int i = 0; i < menu.getItemCount(); i++) {
      if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText())) {
        return menu.getItem(i);
      }
    }
    return null;
  }
}
