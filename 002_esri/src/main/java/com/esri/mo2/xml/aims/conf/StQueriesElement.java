package com.esri.mo2.xml.aims.conf;

/**
 * The stored queries of a layer (STOREDQUERIES).
 */
public class StQueriesElement
{
  private StQueryElement[] stQueries;

  public StQueriesElement()
  {
  }

  public StQueryElement[] getStQueries()
  {
    return stQueries;
  }

  public void setStQueries(StQueryElement[] stQueries)
  {
    this.stQueries = stQueries;
  }
}
