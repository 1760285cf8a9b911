package com.esri.mo2.xml.aims.rr;

import java.io.IOException;
import java.io.InputStream;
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

  String getUsername();

  String getPassword();

  void setUsername(String username);

  void setPassword(String password);

  /** Posts the request; a null customService uses the default access URL. */
  InputStream responseAsStreamRequest(String request, String customService) throws IOException;

  byte[] responseAsByteArrayRequest(String request, String customService) throws IOException;

  /** Closes every stream the connection handed out. */
  void cancel();
}
