/*
 * A plain holder of an image layer's transparency value and transparent color; the setters store
 * values unchecked, and until they are called transcolor is null and transparency 0.0.
 */
package com.esri.mo2.xml.aims.conf;

import java.awt.Color;

/**
 * Transparency and transparent color of an image layer (IMAGEPROPERTIES).
 */
public class ImagePropertiesElement
{
  private double transparency;
  private Color transcolor;

  public ImagePropertiesElement()
  {
  }

  public double getTransparency()
  {
    return transparency;
  }

  public void setTransparency(double transparency)
  {
    this.transparency = transparency;
  }

  public Color getTranscolor()
  {
    return transcolor;
  }

  public void setTranscolor(Color transcolor)
  {
    this.transcolor = transcolor;
  }
}
