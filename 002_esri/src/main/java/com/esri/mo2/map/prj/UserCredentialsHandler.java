package com.esri.mo2.map.prj;

import com.esri.mo2.client.io.AuthenticationFailedException;
import com.esri.mo2.client.io.AuthenticationRequiredException;

/**
 * Gets a user name and password for a service that asks for them while a project loads.
 */
public interface UserCredentialsHandler {

  /**
   * Asks for the credentials a service requires; false when the user declines.
   */
  public boolean askCredentials(AuthenticationRequiredException e);

  /**
   * Tells that the given credentials failed and asks again; false when the user declines.
   */
  public boolean showErrorAndAskAgain(AuthenticationFailedException e);

  public String getUserName();

  public String getPassword();
}
