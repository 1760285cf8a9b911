package com.esri.mo2.xml.aims.rr;

import com.esri.mo2.xml.aims.geom.CoordsHelper;

/**
 * The COORDS text of a response geometry; the same as CoordsHelper, under the name the response
 * helpers use.
 */
public class HelperCoords extends CoordsHelper
{
  public HelperCoords()
  {
  }
}
