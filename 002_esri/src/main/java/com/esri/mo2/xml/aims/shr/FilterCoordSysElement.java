package com.esri.mo2.xml.aims.shr;

/**
 * The coordinate system of the filter geometry (FILTERCOORDSYS).
 */
public class FilterCoordSysElement extends BaseSysElement
{
  public FilterCoordSysElement()
  {
  }
}
