/*
 * A plain holder of a stored query's name, query and parameter, each null until set; a
 * SpatialQueryElement can also be stored as the query because it extends QueryElement.
 */
package com.esri.mo2.xml.aims.conf;

/**
 * One stored query: a name, its query and its parameter (STOREDQUERY).
 */
public class StQueryElement
{
  private String name;
  private QueryElement query;
  private SqVarElement sqVar;

  public StQueryElement()
  {
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public QueryElement getQuery()
  {
    return query;
  }

  public void setQuery(QueryElement query)
  {
    this.query = query;
  }

  public SqVarElement getSqVar()
  {
    return sqVar;
  }

  public void setSqVar(SqVarElement sqVar)
  {
    this.sqVar = sqVar;
  }
}
