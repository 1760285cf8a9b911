package com.esri.jvp;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.GraphicsEnvironment;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

public class JVPMainUITest {

  /**
   * The system property com.esri.jvp.MapBackgroundColor colors the map of a new window, given as
   * red,green,blue or as a hexadecimal number.
   */
  @Test
  public void mapBackgroundComesFromTheSystemProperty() throws Exception {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    assertEquals(new Color(10, 20, 30), backgroundFor("10, 20,30"));
    assertEquals(new Color(0x336699), backgroundFor("#336699"));
  }

  private static Color backgroundFor(String property) throws Exception {
    System.setProperty("com.esri.jvp.MapBackgroundColor", property);
    final Color[] color = new Color[1];
    try {
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          JVPMainUI jvp = new JVPMainUI();
          color[0] = jvp.getMap().getBackground();
          jvp.dispose();
        }
      });
    } finally {
      System.clearProperty("com.esri.jvp.MapBackgroundColor");
    }
    return color[0];
  }
}
