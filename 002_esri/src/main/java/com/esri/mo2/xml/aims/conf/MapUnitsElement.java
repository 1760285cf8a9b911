package com.esri.mo2.xml.aims.conf;

/**
 * The map units by name, as Units.intUnitToString writes them (MAPUNITS).
 */
public class MapUnitsElement
{
  private String mapUnits;

  public MapUnitsElement()
  {
  }

  public String getMapUnits()
  {
    return mapUnits;
  }

  public void setMapUnits(String mapUnits)
  {
    this.mapUnits = mapUnits;
  }
}
