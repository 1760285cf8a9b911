package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.xml.aims.rr.SpatialFilterElement;

/**
 * A layer's definition query with a spatial filter, as a project keeps it (SPATIALQUERY).
 */
public class SpatialQueryElement
{
  private String where;
  private String subFields;
  private SpatialFilterElement spatialFilter;

  public SpatialQueryElement()
  {
  }

  public String getWhere()
  {
    return where;
  }

  public void setWhere(String where)
  {
    this.where = where;
  }

  public String getSubFields()
  {
    return subFields;
  }

  public void setSubFields(String subFields)
  {
    this.subFields = subFields;
  }

  public SpatialFilterElement getSpatialFilter()
  {
    return spatialFilter;
  }

  public void setSpatialFilter(SpatialFilterElement spatialFilter)
  {
    this.spatialFilter = spatialFilter;
  }
}
