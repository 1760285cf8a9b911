package com.esri.mo2.xml.aims.conf;

/**
 * The overview map part of a configuration (OVERVIEWMAP); kept so a loaded one is written back.
 */
public class OverviewMapElement
{
  public OverviewMapElement()
  {
  }
}
