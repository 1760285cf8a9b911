package com.esri.mo2.util;

import java.awt.Color;
import java.awt.Font;
import java.util.Locale;

/**
 * The settings under which maps and projects are read and written: locale, default font and
 * its colour, the separators of coordinates and of coordinate pairs, and the screen resolution.
 */
public class Environment {

  private Locale locale = Locale.getDefault();
  private Font font = new Font("Dialog", Font.PLAIN, 12);
  private Color fontColor = Color.black;
  private String coordSeparator = " ";
  private String tupleSeparator = ";";
  private int resolution = 96;

  public Environment() {
  }

  public Locale getLocale() {
    return locale;
  }

  public void setLocale(Locale locale) {
    this.locale = locale;
  }

  public Font getFont() {
    return font;
  }

  public void setFont(Font font) {
    this.font = font;
  }

  public void setFontColor(Color fontColor) {
    this.fontColor = fontColor;
  }

  /**
   * Sets the separator between the x and y of one coordinate pair.
   */
  public void setCoordSeparator(String coordSeparator) {
    this.coordSeparator = coordSeparator;
  }

  /**
   * Sets the separator between coordinate pairs.
   */
  public void setTupleSeparator(String tupleSeparator) {
    this.tupleSeparator = tupleSeparator;
  }

  /**
   * Sets the screen resolution in dots per inch.
   */
  public void setResolution(int resolution) {
    this.resolution = resolution;
  }
}
