/*
 * Written as one LAYERDEF inside the LAYERLIST of an image request, with id and visible as
 * attributes and an optional QUERY child.
 */
package com.esri.mo2.xml.aims.rr;

import com.esri.mo2.xml.aims.conf.QueryElement;

/**
 * A layer's visibility and definition query in an image request (LAYERDEF).
 */
public class LayerDefElement
{
  /**
   * The id of the service layer this entry applies to.
   */
  private String id;
  private boolean visible;
  private QueryElement query;

  public LayerDefElement()
  {
  }

  public String getId()
  {
    return id;
  }

  public void setId(String id)
  {
    this.id = id;
  }

  public boolean getVisible()
  {
    return visible;
  }

  public void setVisible(boolean visible)
  {
    this.visible = visible;
  }

  public QueryElement getQuery()
  {
    return query;
  }

  public void setQuery(QueryElement query)
  {
    this.query = query;
  }
}
