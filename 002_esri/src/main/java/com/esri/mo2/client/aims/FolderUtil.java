package com.esri.mo2.client.aims;

import com.esri.mo2.client.io.BaseEsrimap;
import com.esri.mo2.client.io.Esrimap;
import com.esri.mo2.client.io.EsrimapCookieLink;
import com.esri.mo2.util.MessageCentre;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Shared steps of the content folder classes.
 */
public class FolderUtil
{
  private FolderUtil()
  {
  }

  /** A server for the URL; null, with the error logged, when the URL is malformed. */
  public static BaseEsrimap getNewEsrimap(String url)
  {
    try {
      return new BaseEsrimap(new URL(url));
    } catch (MalformedURLException e) {
      MessageCentre.get().log(url, e);
      return null;
    }
  }

  /** Sends the request to the content service; null when it fails. */
  public static String getResponse(Esrimap esrimap, String request)
  {
    if (esrimap == null) {
      return null;
    }
    return CookieUtil.getResponse(esrimap, request);
  }

  public static EsrimapCookieLink getEsrimapCookieLink(Esrimap esrimap)
  {
    return new EsrimapCookieLink(esrimap);
  }
}
