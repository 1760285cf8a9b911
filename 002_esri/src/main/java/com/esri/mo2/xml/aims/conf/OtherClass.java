package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.map.draw.BaseLegendClass;

/**
 * Legend class for every value no other class takes (OTHER); its symbol becomes the renderer's
 * default symbol.
 */
public class OtherClass extends BaseLegendClass
{
  public OtherClass()
  {
  }
}
