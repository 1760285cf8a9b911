package com.esri.jvp;

import com.esri.mo2.util.Resource;

import java.awt.Color;
import java.util.StringTokenizer;

/**
 * Helpers of the viewer: its text bundle, colors given as text, and its folders.
 */
public class JVPUtil {
  /** The viewer's text bundle. */
  static final String RESOURCE_BUNDLE = "com.esri.jvp.res.Jvp";

  private JVPUtil() {
  }

  /**
   * Text of the key in the viewer's bundle; as Resource.getBundleText, the text of the
   * exception when the key cannot be read.
   */
  public static String getResourceText(String key) {
    return Resource.getBundleText(RESOURCE_BUNDLE, key);
  }

  /**
   * A color given as "red,green,blue" (0 to 255 each) or as a number that Color.decode reads
   * ("#RRGGBB", "0xRRGGBB" or decimal).
   * @exception NumberFormatException if the text is neither
   */
  public static Color getColor(String text) {
    StringTokenizer st = new StringTokenizer(text, ",");
    if (st.countTokens() == 3) {
      return new Color(Integer.parseInt(st.nextToken().trim()),
                       Integer.parseInt(st.nextToken().trim()),
                       Integer.parseInt(st.nextToken().trim()));
    }
    return Color.decode(text.trim());
  }

  /**
   * The folder the viewer is installed in: the system property com.esri.jvp.InstallLocation,
   * else the folder it was started from.
   */
  public static String getInstallLocation() {
    return System.getProperty("com.esri.jvp.InstallLocation", System.getProperty("user.dir"));
  }

  /**
   * The folder that project files are opened from and saved to first: the system property
   * com.esri.jvp.ProjectsLocation, else the library's projects location (null when not set).
   */
  public static String getProjectsLocation() {
    return System.getProperty("com.esri.jvp.ProjectsLocation", Resource.getProjectsLocation());
  }
}
