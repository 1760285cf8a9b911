package com.esri.mo2.client.io;

import java.net.URL;

/**
 * A map server reached over HTTP at one URL, with the credentials used on it.
 */
public interface Esrimap
{
  URL getURL();

  String getUsername();

  String getPassword();

  /** Sets the user name and password sent to the server. */
  void setUserCredentials(String username, String password);

  /** The authentication scheme the server is addressed with, e.g. "basic". */
  String getAuthType();
}
