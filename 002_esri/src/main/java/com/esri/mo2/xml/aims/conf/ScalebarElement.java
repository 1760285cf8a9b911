package com.esri.mo2.xml.aims.conf;

/**
 * The scale bar part of a configuration (SCALEBAR); kept so a loaded one is written back.
 */
public class ScalebarElement
{
  public ScalebarElement()
  {
  }
}
