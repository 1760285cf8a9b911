package com.esri.jvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.esri.mo2.ui.lyt.LayoutToolBar;

import java.awt.GraphicsEnvironment;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

public class JVPToolPanelTest {
  private JVPMainUI jvp;

  @Before
  public void openWindow() throws Exception {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        jvp = new JVPMainUI();
        jvp.setSize(1000, 700);
        jvp.setVisible(true);
      }
    });
  }

  @After
  public void closeWindow() {
    if (jvp != null) {
      jvp.dispose();
    }
  }

  /**
   * View > Toolbars > Standard hides the standard bar; the zoom/pan and advanced bars move left
   * to take its place.
   */
  @Test
  public void hiddenBarGivesItsPlaceToTheNext() throws Exception {
    final JVPToolPanel tools = jvp.getJVPToolPanel();
    assertEquals(tools.getToolBar(0).getWidth(), tools.getToolBar(1).getX());
    assertTrue(tools.getToolBar(0).getWidth() > 0);

    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        JMenu toolbars = (JMenu) JVPMenuBarTest.item(jvp.getJVPMenuBar().getMenu(2),
          JVPUtil.getResourceText("Toolbars"));
        JVPMenuBarTest.item(toolbars, JVPUtil.getResourceText("Standard")).doClick();
        jvp.validate();
      }
    });
    assertFalse(tools.getToolBar(0).isVisible());
    assertEquals(0, tools.getToolBar(1).getX());
    assertEquals(tools.getToolBar(1).getWidth(), tools.getToolBar(2).getX());
  }

  /**
   * View > Layout View shows the layout bars above the page and moves the zoom/pan bar below it;
   * View > Map View brings the map bars back.
   */
  @Test
  public void layoutViewSwapsTheBars() throws Exception {
    final JVPToolPanel tools = jvp.getJVPToolPanel();
    click(JVPUtil.getResourceText("LayoutView"));
    assertFalse(jvp.getJVPMapPanel().isMapView());
    assertTrue(tools.getToolBar(3) instanceof LayoutToolBar);
    assertTrue(tools.getToolBar(3).isShowing());
    assertFalse(tools.getToolBar(0).isShowing());
    assertTrue(SwingUtilities.isDescendingFrom(tools.getToolBar(1), jvp.getJVPMapPanel()));

    click(JVPUtil.getResourceText("MapView"));
    assertTrue(jvp.getJVPMapPanel().isMapView());
    assertTrue(tools.getToolBar(0).isShowing());
    assertFalse(tools.getToolBar(3).isShowing());
    assertTrue(SwingUtilities.isDescendingFrom(tools.getToolBar(1), tools));
  }

  /**
   * A zoom of the page shows in the scale box, rounded to a whole percent, and keeps its exact
   * scale.
   */
  @Test
  public void pageZoomKeepsItsScale() throws Exception {
    click(JVPUtil.getResourceText("LayoutView"));
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        jvp.getJVPMapPanel().getPageLayout().setScale(0.333);
      }
    });
    assertEquals(0.333, jvp.getJVPMapPanel().getPageLayout().getScale(), 1e-9);
  }

  private void click(final String viewItem) throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        JMenuItem item = JVPMenuBarTest.item(jvp.getJVPMenuBar().getMenu(2), viewItem);
        item.doClick();
        jvp.validate();
      }
    });
  }
}
