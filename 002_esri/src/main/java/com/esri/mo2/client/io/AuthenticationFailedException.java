package com.esri.mo2.client.io;

import java.io.IOException;

/**
 * The server refused the user name and password given.
 */
public class AuthenticationFailedException extends IOException
{
  private final Object serviceProxy;
  private final String realm;
  private final String username;
  private final String password;

  /**
   * @param serviceProxy the connection that was refused
   * @param realm the realm the server named
   */
  public AuthenticationFailedException(Object serviceProxy, String realm, String username, String password)
  {
    super("Authentication failed for user " + username + (realm == null ? "" : " in " + realm));
    this.serviceProxy = serviceProxy;
    this.realm = realm;
    this.username = username;
    this.password = password;
  }

  public Object getServiceProxy()
  {
    return serviceProxy;
  }

  public String getRealm()
  {
    return realm;
  }

  public String getUsername()
  {
    return username;
  }

  public String getPassword()
  {
    return password;
  }
}
