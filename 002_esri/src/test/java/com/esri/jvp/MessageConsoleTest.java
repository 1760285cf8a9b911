/*
 * Checks that the shared message console shows an IOException logged through MessageCentre, and
 * also a line written to a PrintStream over a DiversionStream. The console is fetched before
 * either message is sent. It is fed asynchronously, so the test polls its text pane for both
 * strings for up to about five seconds before asserting.
 */
package com.esri.jvp;

import static org.junit.Assert.assertTrue;

import com.esri.mo2.util.MessageCentre;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

public class MessageConsoleTest {

  /**
   * Help > Message Console shows the errors the library reports and the error output that the
   * start diverts to it.
   */
  @Test
  public void consoleShowsReportedErrorsAndDivertedOutput() throws Exception {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    Container console = JoViewPlus.getMessageConsole();
    MessageCentre.get().log(this, new IOException("cannot read roads.shp"));
    PrintStream err = new PrintStream(new DiversionStream(2), true);
    err.println("diverted error line");
    // Messages reach the console through the message centre's thread and then the event thread.
    String text = "";
    for (int i = 0; i < 100 && !(text.contains("roads.shp") && text.contains("diverted")); i++) {
      Thread.sleep(50);
      // Waiting on an empty event-thread task makes sure any console update queued before it has
      // been applied.
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
        }
      });
      text = textPane(console).getText();
    }
    assertTrue(text, text.contains("cannot read roads.shp"));
    assertTrue(text, text.contains("diverted error line"));
  }

  /**
   * Depth-first search for the first JTextPane below c, returning null when there is none.
   */
  private static JTextPane textPane(Container c) {
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (children[i] instanceof JTextPane) {
        return (JTextPane) children[i];
      }
      if (children[i] instanceof Container) {
        JTextPane found = textPane((Container) children[i]);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
