/*
 * Holds a background color and a transparent color as java.awt.Color values; both are null until
 * their setters are called.
 */
package com.esri.mo2.xml.aims.conf;

import java.awt.Color;

public class BackgroundElement
{
  private Color backColor=null;
  private Color transColor=null;

  public BackgroundElement()
  {
  }

  public Color getBackColor()
  {
    return backColor;
  }

  public void setBackColor(Color backColor)
  {
    this.backColor = backColor;
  }

  public Color getTransColor()
  {
    return transColor;
  }

  public void setTransColor(Color transColor)
  {
    this.transColor = transColor;
  }

}
