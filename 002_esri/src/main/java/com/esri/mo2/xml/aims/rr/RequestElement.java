package com.esri.mo2.xml.aims.rr;

/**
 * The request part of an ArcXML document (REQUEST); one of its parts is set.
 */
public class RequestElement
{
  private GetImageElement image;
  private GetFeaturesElement features;
  private GetGeocodeElement geocode;

  public RequestElement()
  {
  }

  public GetImageElement getImage()
  {
    return image;
  }

  public void setImage(GetImageElement image)
  {
    this.image = image;
  }

  public GetFeaturesElement getFeatures()
  {
    return features;
  }

  public void setFeatures(GetFeaturesElement features)
  {
    this.features = features;
  }

  public GetGeocodeElement getGeocode()
  {
    return geocode;
  }

  public void setGeocode(GetGeocodeElement geocode)
  {
    this.geocode = geocode;
  }
}
