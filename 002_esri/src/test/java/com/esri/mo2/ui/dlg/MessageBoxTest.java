/*
 * Checks that MessageBox.showMessageDialog called on the event thread returns while an earlier
 * message is still open. The test polls up to 100 times at 50 ms for the first dialog, then queues
 * the second call on the event thread. It waits up to five seconds for the latch, which the
 * runnable counts down only after the call has returned.
 */
package com.esri.mo2.ui.dlg;

import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

public class MessageBoxTest {

  /** A message asked for from the user interface while another one is open does not freeze it. */
  @Test
  public void aSecondMessageFromTheEventThreadReturnsWhileTheFirstIsOpen() throws Exception {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    MessageBox.showMessageDialog(null, "first", "first", JOptionPane.ERROR_MESSAGE);
    for (int i = 0; i < 100 && showing("first") == null; i++) {
      Thread.sleep(50);
    }
    final CountDownLatch returned = new CountDownLatch(1);
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        MessageBox.showMessageDialog(null, "second", "second", JOptionPane.ERROR_MESSAGE);
        returned.countDown();
      }
    });
    boolean ok = returned.await(5, TimeUnit.SECONDS);
    // The first dialog is hidden before the assert, so a failing test still closes its window.
    showing("first").setVisible(false);
    assertTrue(ok);
  }

  /**
   * Returns the first showing JDialog whose title equals the one given, or null if there is none.
   */
  private static JDialog showing(String title) {
    Window[] windows = Window.getWindows();
    for (int i = 0; i < windows.length; i++) {
      if (windows[i] instanceof JDialog && windows[i].isShowing()
          && title.equals(((JDialog) windows[i]).getTitle())) {
        return (JDialog) windows[i];
      }
    }
    return null;
  }
}
