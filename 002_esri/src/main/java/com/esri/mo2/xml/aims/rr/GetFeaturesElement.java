package com.esri.mo2.xml.aims.rr;

import com.esri.mo2.xml.aims.conf.QueryElement;

/**
 * A features request (GET_FEATURES): the layer and either an attribute query or a spatial query.
 */
public class GetFeaturesElement
{
  private LayerElement layer;
  private QueryElement query;
  private SpatialQueryElement spatialQuery;

  public GetFeaturesElement()
  {
  }

  public LayerElement getLayer()
  {
    return layer;
  }

  public void setLayer(LayerElement layer)
  {
    this.layer = layer;
  }

  public QueryElement getQuery()
  {
    return query;
  }

  public void setQuery(QueryElement query)
  {
    this.query = query;
  }

  public SpatialQueryElement getSpatialQuery()
  {
    return spatialQuery;
  }

  public void setSpatialQuery(SpatialQueryElement spatialQuery)
  {
    this.spatialQuery = spatialQuery;
  }
}
