/*
 * Carries map-wide settings as independent fields, with no checks between them. The setters accept
 * any extents, unit code or coordinate system as given. Fields that are never set stay null, and
 * units stays 0.
 */
package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geom.Envelope;

/**
 * The map-wide settings a project saves and restores: extents, map units and coordinate system.
 * The units are the codes of com.esri.mo2.util.Units.
 */
public class MapProperties
{
  private Envelope extent;
  private Envelope extentLimit;
  private Envelope fullExtent;
  private Envelope initialExtent;
  /**
   * A Units code; setUnits does not check it against the known codes.
   */
  private int units;
  private CoordinateSystem coordinateSystem;

  public MapProperties()
  {
  }

  public Envelope getExtent()
  {
    return extent;
  }

  /**
   * Stores the caller's Envelope itself rather than a copy, so later changes to that envelope show
   * here; the other extent setters do the same.
   */
  public void setExtent(Envelope extent)
  {
    this.extent = extent;
  }

  public Envelope getExtentLimit()
  {
    return extentLimit;
  }

  public void setExtentLimit(Envelope extentLimit)
  {
    this.extentLimit = extentLimit;
  }

  public Envelope getFullExtent()
  {
    return fullExtent;
  }

  public void setFullExtent(Envelope fullExtent)
  {
    this.fullExtent = fullExtent;
  }

  public Envelope getInitialExtent()
  {
    return initialExtent;
  }

  public void setInitialExtent(Envelope initialExtent)
  {
    this.initialExtent = initialExtent;
  }

  public int getUnits()
  {
    return units;
  }

  public void setUnits(int units)
  {
    this.units = units;
  }

  public CoordinateSystem getCoordinateSystem()
  {
    return coordinateSystem;
  }

  public void setCoordinateSystem(CoordinateSystem coordinateSystem)
  {
    this.coordinateSystem = coordinateSystem;
  }
}
