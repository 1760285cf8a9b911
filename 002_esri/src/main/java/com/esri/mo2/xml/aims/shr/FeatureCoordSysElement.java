package com.esri.mo2.xml.aims.shr;

/**
 * The coordinate system features are given in (FEATURECOORDSYS).
 */
public class FeatureCoordSysElement extends BaseSysElement
{
  public FeatureCoordSysElement()
  {
  }
}
