package com.esri.mo2.xml.aims.rr;

/**
 * One legend entry of a layer (TOCCLASS): its label and its swatch, a base64 image.
 */
public class TocClassElement
{
  private String label;
  private String imageData;

  public TocClassElement()
  {
  }

  public String getLabel()
  {
    return label;
  }

  public void setLabel(String label)
  {
    this.label = label;
  }

  public String getImageData()
  {
    return imageData;
  }

  public void setImageData(String imageData)
  {
    this.imageData = imageData;
  }
}
