package com.esri.mo2.xml.aims.rr;

/**
 * The layers of an image request (LAYERLIST).
 */
public class LayerListElement
{
  private LayerDefElement[] layerDef;

  public LayerListElement()
  {
  }

  public LayerDefElement[] getLayerDef()
  {
    return layerDef;
  }

  public void setLayerDef(LayerDefElement[] layerDef)
  {
    this.layerDef = layerDef;
  }
}
