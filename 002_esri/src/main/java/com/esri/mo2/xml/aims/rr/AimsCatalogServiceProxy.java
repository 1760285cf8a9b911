package com.esri.mo2.xml.aims.rr;

import com.esri.mo2.client.aims.ServiceDetail;

import java.io.IOException;

/**
 * The catalog service of a map server: the list of its services.
 */
public interface AimsCatalogServiceProxy
{
  ServiceDetail[] getServiceList() throws IOException;

  AimsConnection getConnection();
}
