/*
 * Holds one layer extension's saved settings: a type string plus a geocode style, stored queries
 * or extract parameters. ExtensionHelper sets only the part that matches the type, and reads it
 * back by the same type names.
 */
package com.esri.mo2.xml.aims.conf;

public class ExtensionElement
{ 
  private String type;
  private GcStyleElement gcStyle;
  private StQueriesElement stQueries;
  private ExtractParamsElement exParams;

  public ExtensionElement()
  {
  }

  public void setType(String type)
  {
    this.type=type;
  }
  
  public String getType()
  {
    return type;
  }

  public void setGcStyle(GcStyleElement gcStyle)
  {
    this.gcStyle = gcStyle;
  }

  public GcStyleElement getGcStyle()
  {
    return gcStyle;
  }

  public void setStQueries(StQueriesElement stQueries)
  {
    this.stQueries = stQueries;
  }

  public StQueriesElement getStQueries()
  {
    return stQueries;
  }

  public void setExParams(ExtractParamsElement exParams)
  {
    this.exParams = exParams;
  }

  public ExtractParamsElement getExParams()
  {
    return exParams;
  }
}
