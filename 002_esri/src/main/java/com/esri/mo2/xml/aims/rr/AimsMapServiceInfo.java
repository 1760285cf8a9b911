/*
 * Holds a map service's SERVICEINFO reply as three parts: its environment, its map properties and
 * its layer infos. The responses registry in RegistryFactory fills these parts through the setters
 * when it reads the reply, and callers read them back through the getters.
 */
package com.esri.mo2.xml.aims.rr;

import com.esri.mo2.xml.aims.conf.PropertiesElement;

/**
 * What a map service tells about itself (SERVICEINFO): its environment, its map properties and
 * its layers.
 */
public class AimsMapServiceInfo
{
  private ServiceEnvironmentElement serviceEnvironmentElement;
  private PropertiesElement propertiesElement;
  /**
   * Starts as a zero-length array rather than null, so getLayerInfos can be looped over even
   * before any layers are set.
   */
  private LayerInfoElement[] layerInfos = new LayerInfoElement[0];

  public AimsMapServiceInfo()
  {
  }

  public ServiceEnvironmentElement getServiceEnvironmentElement()
  {
    return serviceEnvironmentElement;
  }

  public void setServiceEnvironmentElement(ServiceEnvironmentElement element)
  {
    this.serviceEnvironmentElement = element;
  }

  public PropertiesElement getPropertiesElement()
  {
    return propertiesElement;
  }

  public void setPropertiesElement(PropertiesElement element)
  {
    this.propertiesElement = element;
  }

  public LayerInfoElement[] getLayerInfos()
  {
    return layerInfos;
  }

  public void setLayerInfos(LayerInfoElement[] layerInfos)
  {
    this.layerInfos = layerInfos;
  }
}
