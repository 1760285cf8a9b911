package com.esri.mo2.xml.aims.shr;

/**
 * A layer's own coordinate system (COORDSYS).
 */
public class CoordSysElement extends BaseSysElement
{
  public CoordSysElement()
  {
  }
}
