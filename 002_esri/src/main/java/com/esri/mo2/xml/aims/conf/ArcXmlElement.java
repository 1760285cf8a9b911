/*
 * Top-level holder for one ArcXML document, with separate slots for a configuration, a request and
 * a response. Each slot is set on its own, and nothing checks which of them are present.
 */
package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.xml.aims.rr.RequestElement;
import com.esri.mo2.xml.aims.rr.ResponseElement;

public class ArcXmlElement
{
  private ResponseElement response;
  private RequestElement request;
  private ConfigElement config;
  /**
   * Starts as "1.1" until setVersion replaces it; a null passed to setVersion is stored as is.
   */
  private String version = "1.1";

  public ArcXmlElement()
  {
  }

  public void setConfig(ConfigElement config)
  {
    this.config = config;
  }

  public ConfigElement getConfig()
  {
    return config;
  }

  public void setVersion(String version)
  {
    this.version = version;
  }

  public String getVersion()
  {
    return version;
  }

  public void setResponse(ResponseElement response)
  {
    this.response = response;
  }

  public ResponseElement getResponse()
  {
    return response;
  }

  public void setRequest(RequestElement request)
  {
    this.request = request;
  }

  public RequestElement getRequest()
  {
    return request;
  }
}
