package com.esri.mo2.xml.aims.rr;

/**
 * The response part of an ArcXML document (RESPONSE): service info, the catalog's services or geocode candidates.
 */
public class ResponseElement
{
  private AimsMapServiceInfo aimsMapServiceInfo;
  private ServicesElement services;
  private GeocodeElement geocode;

  public ResponseElement()
  {
  }

  public AimsMapServiceInfo getAimsMapServiceInfo()
  {
    return aimsMapServiceInfo;
  }

  public void setAimsMapServiceInfo(AimsMapServiceInfo aimsMapServiceInfo)
  {
    this.aimsMapServiceInfo = aimsMapServiceInfo;
  }

  public ServicesElement getServices()
  {
    return services;
  }

  public void setServices(ServicesElement services)
  {
    this.services = services;
  }

  public GeocodeElement getGeocode()
  {
    return geocode;
  }

  public void setGeocode(GeocodeElement geocode)
  {
    this.geocode = geocode;
  }
}
