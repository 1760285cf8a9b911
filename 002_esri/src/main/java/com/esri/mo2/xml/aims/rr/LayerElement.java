package com.esri.mo2.xml.aims.rr;

/**
 * The layer a request addresses, by id (LAYER).
 */
public class LayerElement
{
  private String layerId;

  public LayerElement()
  {
  }

  public String getLayerId()
  {
    return layerId;
  }

  public void setLayerId(String layerId)
  {
    this.layerId = layerId;
  }
}
