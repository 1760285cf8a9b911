package com.esri.mo2.xml.aims.rr;

import com.esri.mo2.client.aims.ServerProxy;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.map.ext.GeoCodeStyle;

import java.io.IOException;
import java.io.InputStream;

/**
 * A map service of a map server: its description, its features and geocoding.
 */
public interface AimsMapServiceProxy
{
  AimsMapServiceInfo serviceInfoRequest() throws IOException;

  InputStream featureRequest(String layername, QueryFilter filter, String asIsOrderByFields,
      double dmaxScale, String requestType) throws IOException;

  Feature[] geocodeRequest(String layername, GeoCodeStyle gcstyle, String[] fieldValues,
      int canditates, int minScore, boolean queryForMostRecentDateProcessed) throws IOException;

  void setServerProxy(ServerProxy proxy);

  ServerProxy getServerProxy();

  AimsConnection getConnection();

  String getUsername();

  String getPassword();

  void setUsername(String username);

  void setPassword(String password);

  void cancel();
}
