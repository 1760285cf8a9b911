/*
 * Holds the SERVICE entries of a catalog reply. The responses registry reads these entries into
 * ServiceDetail objects.
 */
package com.esri.mo2.xml.aims.rr;

import com.esri.mo2.client.aims.ServiceDetail;

/**
 * The services a catalog lists (SERVICES).
 */
public class ServicesElement
{
  /**
   * Zero-length rather than null until the setter is called.
   */
  private ServiceDetail[] serviceArray = new ServiceDetail[0];

  public ServicesElement()
  {
  }

  public ServiceDetail[] getServiceArray()
  {
    return serviceArray;
  }

  public void setServiceArray(ServiceDetail[] services)
  {
    this.serviceArray = services;
  }
}
