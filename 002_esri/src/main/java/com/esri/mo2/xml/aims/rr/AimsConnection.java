package com.esri.mo2.xml.aims.rr;

import com.esri.mo2.client.io.Esrimap;
import com.esri.mo2.client.io.StatelessChannel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * A connection to one service of a map server: it posts ArcXML requests and hands back the
 * replies.
 */
public interface AimsConnection
{
  String getServiceName();

  URL getURL();

  /** The service URL with the user name, which tells one user's connection from another's. */
  URL getIdentifier();

  Esrimap getEsrimap();

  String getUsername();

  String getPassword();

  void setUsername(String username);

  void setPassword(String password);

  /** Posts the request; a null customService uses the default access URL. */
  String responseRequest(String request, String customService) throws IOException;

  InputStream responseAsStreamRequest(String request, String customService) throws IOException;

  byte[] responseAsByteArrayRequest(String request, String customService) throws IOException;

  StatelessChannel getChannel() throws IOException;

  StatelessChannel getChannel(String customService) throws IOException;

  void registerInputStream(InputStream in);

  void registerOutputStream(OutputStream out);

  /** Closes every stream the connection handed out. */
  void cancel();
}
