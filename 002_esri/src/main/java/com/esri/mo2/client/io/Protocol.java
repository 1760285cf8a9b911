/*
 * Configures JVM-wide networking through static methods. Loading the class installs the
 * com.sun.net.ssl provider when it can be instantiated, keeping null otherwise, and points
 * java.protocol.handler.pkgs at the matching handler package; initialize has an empty body, so
 * calling it only forces that static setup to run. The other methods set system properties for
 * HTTP and HTTPS proxies, SSL debug output, the handler package and the default
 * java.net.Authenticator, all affecting the whole JVM.
 */
package com.esri.mo2.client.io;

import java.security.Provider;
import java.security.Security;

public class Protocol {

  static boolean debug = false;
  static String protocolHandlerPackage = "com.sun.net.ssl.internal.www.protocol";
  static Provider provider = null;

  static {
    // Loaded reflectively so this class still loads when the provider class is absent; any failure
    // leaves provider null.
    try {
       provider = (Provider) Class.forName("com.sun.net.ssl.internal.ssl.Provider").newInstance();
       Security.addProvider ( provider );
    } catch ( Exception e ) {
      provider = null;
    }
    System.setProperty("java.protocol.handler.pkgs", protocolHandlerPackage);
  }

  public static final void initialize() {
  }

  public static final void setDebug ( boolean flag ) {
    debug = flag;
    if ( debug ) {
      // all turns on every SSL debug category.
      System.setProperty("javax.net.debug","all");
    } else {
      System.setProperty("javax.net.debug","");
    }
  }

  public static final void addProvider ( Provider provider ) {
    Security.addProvider ( provider );
    Protocol.provider = provider;
  }

  /**
   * Keeps the field in step with the system property so getProtocolHandler reports the current
   * value.
   */
  public static final void setProtocolHandler( String packages ) {
    System.setProperty ( "java.protocol.handler.pkgs", packages );
    protocolHandlerPackage = packages;
  }

  /**
   * Returns the stored package list whatever protocol is passed.
   */
  public static final String getProtocolHandler( String protocol ) {
    return protocolHandlerPackage;
  }

  public static final void setHttpsProxyHost( String proxyHost ) {
    System.setProperty ( "https.proxyHost", proxyHost );
  }

  public static final void setHttpsProxyPort( String proxyPort ) {
    System.setProperty ( "https.proxyPort", proxyPort );
  }

  public static final void setHttpProxyHost( String proxyHost ) {
    System.setProperty ( "http.proxyHost", proxyHost );
  }

  public static final void setHttpProxyPort( String proxyPort ) {
    System.setProperty ( "http.proxyPort", proxyPort );
  }

  public static final void setAuthenticator ( java.net.Authenticator authenticator ) {
	java.net.Authenticator.setDefault( authenticator );
  }
}
