package com.esri.mo2.xml.aims.rr;

/**
 * The geocode part of a response (GEOCODE): the candidates found.
 */
public class GeocodeElement
{
  private FeatureElement[] features;

  public GeocodeElement()
  {
  }

  public FeatureElement[] getFeatures()
  {
    return features;
  }

  public void setFeatures(FeatureElement[] features)
  {
    this.features = features;
  }
}
