package com.esri.mo2.xml.aims.rr;

import java.awt.Color;
import java.awt.Font;
import java.util.Locale;

/**
 * The environment a map service reports (ENVIRONMENT of a service info response): locale, font,
 * separators, screen resolution and the capabilities it forbids.
 */
public class ServiceEnvironmentElement
{
  private Locale locale = Locale.getDefault();
  private Font font = new Font("Dialog", Font.PLAIN, 12);
  private Color fontColor = Color.black;
  private String coordSeparator = " ";
  private String tupleSeparator = ";";
  private int resolution = 96;
  private String capabilities;

  public ServiceEnvironmentElement()
  {
  }

  public Locale getLocale()
  {
    return locale;
  }

  public void setLocale(Locale locale)
  {
    this.locale = locale;
  }

  public Font getFont()
  {
    return font;
  }

  public void setFont(Font font)
  {
    this.font = font;
  }

  public Color getFontColor()
  {
    return fontColor;
  }

  public void setFontColor(Color fontColor)
  {
    this.fontColor = fontColor;
  }

  public String getCoordSeparator()
  {
    return coordSeparator;
  }

  public void setCoordSeparator(String coordSeparator)
  {
    this.coordSeparator = coordSeparator;
  }

  public String getTupleSeparator()
  {
    return tupleSeparator;
  }

  public void setTupleSeparator(String tupleSeparator)
  {
    this.tupleSeparator = tupleSeparator;
  }

  public int getResolution()
  {
    return resolution;
  }

  public void setResolution(int resolution)
  {
    this.resolution = resolution;
  }

  /** The forbidden capabilities, separated by commas or blanks; may be null. */
  public String getCapabilities()
  {
    return capabilities;
  }

  public void setCapabilities(String capabilities)
  {
    this.capabilities = capabilities;
  }
}
