/*
 * Holds a GET_GEOCODE request that the requests registry writes. minscore and maxcanditates become
 * the minscore and maxcandidates attributes, and LAYER and ADDRESS become child elements.
 */
package com.esri.mo2.xml.aims.rr;

/**
 * A geocode request (GET_GEOCODE): the layer, the address, the least score and the most candidates.
 */
public class GetGeocodeElement
{
  private int minscore;
  /**
   * RegistryFactory binds the XML attribute maxcandidates to this property name.
   */
  private int maxcanditates;
  private LayerElement layer;
  private AddressElement address;

  public GetGeocodeElement()
  {
  }

  public int getMinscore()
  {
    return minscore;
  }

  public void setMinscore(int minscore)
  {
    this.minscore = minscore;
  }

  public int getMaxcanditates()
  {
    return maxcanditates;
  }

  public void setMaxcanditates(int maxcanditates)
  {
    this.maxcanditates = maxcanditates;
  }

  public LayerElement getLayer()
  {
    return layer;
  }

  public void setLayer(LayerElement layer)
  {
    this.layer = layer;
  }

  public AddressElement getAddress()
  {
    return address;
  }

  public void setAddress(AddressElement address)
  {
    this.address = address;
  }
}
