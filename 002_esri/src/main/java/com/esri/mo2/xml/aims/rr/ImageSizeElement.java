package com.esri.mo2.xml.aims.rr;

/**
 * The size of a requested image in pixels, and the screen resolution (IMAGESIZE).
 */
public class ImageSizeElement
{
  private int width;
  private int height;
  private int dpi;

  public ImageSizeElement()
  {
  }

  public int getWidth()
  {
    return width;
  }

  public void setWidth(int width)
  {
    this.width = width;
  }

  public int getHeight()
  {
    return height;
  }

  public void setHeight(int height)
  {
    this.height = height;
  }

  public int getDpi()
  {
    return dpi;
  }

  public void setDpi(int dpi)
  {
    this.dpi = dpi;
  }
}
