package com.esri.mo2.client.io;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.Map;

/**
 * Logs one request in to a map server with HTTP basic authentication. A request with a user name
 * is sent again with the credentials (resendRequest); the reply's status then tells whether the
 * server took them. The server's realm comes from its WWW-Authenticate challenge.
 */
public class Authenticator
{
  private final Object serviceProxy;
  private URLConnection connection;
  private final String authType;
  private final String username;
  private final String password;
  private boolean customHandling;
  /** the headers of the request, taken before it goes out, for sending it again */
  private final Map requestProperties;

  /**
   * @param serviceProxy the connection the request belongs to, handed on in the exceptions
   * @param connection the connection the request goes out on when no user name is given
   * @param authType the scheme; only "basic" is spoken
   */
  public Authenticator(Object serviceProxy, URLConnection connection, String authType, String username, String password)
  {
    this.serviceProxy = serviceProxy;
    this.connection = connection;
    this.authType = authType;
    this.username = username;
    this.password = password;
    this.requestProperties = new java.util.HashMap(connection.getRequestProperties());
  }

  /** Whether the reply comes in the server's framed stream. */
  public void allowCustomHandling(boolean allow)
  {
    this.customHandling = allow;
  }

  public URLConnection getURLConnection()
  {
    return connection;
  }

  /** The HTTP status of the reply, -1 for a connection that is not HTTP. */
  public int getReturnCode() throws IOException
  {
    if (connection instanceof HttpURLConnection) {
      return ((HttpURLConnection) connection).getResponseCode();
    }
    return -1;
  }

  /** False when the server answered 401 or 403. */
  public boolean isAuthenticated() throws IOException
  {
    int code = getReturnCode();
    return code != HttpURLConnection.HTTP_UNAUTHORIZED && code != HttpURLConnection.HTTP_FORBIDDEN;
  }

  /** The realm of the server's challenge, or null. */
  public String getRealm()
  {
    String challenge = connection.getHeaderField("WWW-Authenticate");
    if (challenge == null) {
      return null;
    }
    int i = challenge.indexOf("realm=");
    if (i < 0) {
      return null;
    }
    String realm = challenge.substring(i + 6).trim();
    if (realm.startsWith("\"")) {
      int end = realm.indexOf('"', 1);
      realm = end > 0 ? realm.substring(1, end) : realm.substring(1);
    }
    return realm;
  }

  public Object getSP()
  {
    return serviceProxy;
  }

  public String getUsername()
  {
    return username;
  }

  public String getPassword()
  {
    return password;
  }

  /**
   * Sends the request body again on a new connection to the same URL, with the credentials.
   */
  public void resendRequest(byte[] body) throws IOException
  {
    URLConnection c = connection.getURL().openConnection();
    c.setUseCaches(false);
    c.setDoInput(true);
    c.setDoOutput(true);
    for (java.util.Iterator it = requestProperties.entrySet().iterator(); it.hasNext();) {
      Map.Entry e = (Map.Entry) it.next();
      String key = (String) e.getKey();
      java.util.List values = (java.util.List) e.getValue();
      if (key != null && !key.equalsIgnoreCase("Authorization") && !values.isEmpty()) {
        c.setRequestProperty(key, (String) values.get(0));
      }
    }
    if ("basic".equalsIgnoreCase(authType) || authType == null) {
      String pair = username + ":" + (password == null ? "" : password);
      c.setRequestProperty("Authorization", "Basic " + Codecs.base64Encode(pair));
    }
    connection = c;
    OutputStream out = c.getOutputStream();
    try {
      out.write(body);
      out.flush();
    } finally {
      out.close();
    }
  }

  /**
   * Tries once more after a refusal, now that the server's challenge is known.
   */
  public void retryAuthentication(byte[] body) throws IOException
  {
    if (getRealm() != null) {
      resendRequest(body);
    }
  }
}
