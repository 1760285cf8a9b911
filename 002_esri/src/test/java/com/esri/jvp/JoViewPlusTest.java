package com.esri.jvp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

public class JoViewPlusTest {

  /**
   * Window > New opens a second full window with its own map; closing one window (its close
   * button) disposes that window only, while the other stays open and the program goes on.
   */
  @Test
  public void newJVPOpensAWindowAndClosingOneKeepsTheOther() throws Exception {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    final JVPMainUI[] jvp = new JVPMainUI[2];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        jvp[0] = JoViewPlus.newJVP();
        jvp[1] = JoViewPlus.newJVP();
      }
    });
    for (int i = 0; i < 2; i++) {
      assertTrue(jvp[i].isShowing());
      assertTrue(jvp[i].getMap().isShowing());
      assertTrue(jvp[i].getJVPToolPanel().isShowing());
      assertTrue(jvp[i].getJVPTocPanel().isShowing());
      assertTrue(jvp[i].getJVPMsgPanel().isShowing());
      assertTrue(jvp[i].getJVPMenuBar().getMenuCount() > 0);
    }
    assertNotSame(jvp[0].getMap(), jvp[1].getMap());

    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        jvp[0].dispatchEvent(new WindowEvent(jvp[0], WindowEvent.WINDOW_CLOSING));
      }
    });
    assertFalse(jvp[0].isDisplayable());
    assertTrue(jvp[1].isShowing());
  }
}
