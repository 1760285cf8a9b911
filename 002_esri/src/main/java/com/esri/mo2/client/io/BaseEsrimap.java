package com.esri.mo2.client.io;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * A map server at a URL, addressed with HTTP basic authentication.
 */
public class BaseEsrimap implements Esrimap
{
  /**
   * Shared by the streams of this package; while it is nonzero their read loops stop early.
   */
  public static int stopFlag = 0;

  private final URL url;
  private String username;
  private String password;

  public BaseEsrimap(URL url)
  {
    this.url = url;
  }

  public URL getURL()
  {
    return url;
  }

  public String getUsername()
  {
    return username;
  }

  public String getPassword()
  {
    return password;
  }

  public void setUserCredentials(String username, String password)
  {
    this.username = username;
    this.password = password;
  }

  public String getAuthType()
  {
    return "basic";
  }

  /**
   * Asks the server for its URL once. True when it answers, also when it answers that a login is
   * needed; false when it cannot be reached or reports a server error.
   */
  public boolean ping()
  {
    try {
      URLConnection c = url.openConnection();
      c.setUseCaches(false);
      if (c instanceof HttpURLConnection) {
        HttpURLConnection h = (HttpURLConnection) c;
        int code = h.getResponseCode();
        h.disconnect();
        return code > 0 && code < 500;
      }
      c.getInputStream().close();
      return true;
    } catch (IOException e) {
      return false;
    }
  }
}
