package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.xml.aims.rr.SpatialFilterElement;

/**
 * A layer's definition query with a spatial filter, as a project keeps it (SPATIALQUERY).
 */
public class SpatialQueryElement extends QueryElement
{
  private SpatialFilterElement spatialFilter;

  public SpatialQueryElement()
  {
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
