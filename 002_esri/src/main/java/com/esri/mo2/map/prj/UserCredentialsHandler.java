package com.esri.mo2.map.prj;

/**
 * Gets a user name and password for a service that asks for them while a project loads.
 */
public interface UserCredentialsHandler {
}
