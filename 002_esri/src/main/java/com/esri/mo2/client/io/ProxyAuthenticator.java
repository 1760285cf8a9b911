/*
 * Supplies fixed proxy credentials when Java networking asks the default authenticator for a
 * password, joining a non-empty domain and the user name with a backslash.
 */
package com.esri.mo2.client.io;

import java.net.PasswordAuthentication;

public class ProxyAuthenticator extends java.net.Authenticator {

  String userName;
  String password;
  String domain;

  public ProxyAuthenticator() {
  }

  public void setUserName( String userName ) {
    this.userName = userName;
  }

  public void setPassword( String password ) {
    this.password = password;
  }

  public void setDomain( String domain ) {
    this.domain = domain;
  }

  protected PasswordAuthentication getPasswordAuthentication() {
    String username;
    if ( domain == null || domain.equalsIgnoreCase("")) {
      username = userName;
    } else {
      username = domain+ (char) 92 +userName;
    }
    return new PasswordAuthentication( username, password.toCharArray() );
  }

}
