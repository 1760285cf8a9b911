package com.esri.mo2.client.io;

import java.io.IOException;

/**
 * The server asks for a login and none was given.
 */
public class AuthenticationRequiredException extends IOException
{
  private final Object serviceProxy;
  private final String realm;
  private final String username;
  private final String password;

  /**
   * @param serviceProxy the connection that was refused
   * @param realm the realm the server named
   */
  public AuthenticationRequiredException(Object serviceProxy, String realm, String username, String password)
  {
    super("Authentication required" + (realm == null ? "" : " for " + realm));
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
