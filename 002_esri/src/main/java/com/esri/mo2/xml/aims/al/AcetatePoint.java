/*
 * Point acetate element; it only inherits the symbol and coordinate string.
 */
package com.esri.mo2.xml.aims.al;

public class AcetatePoint extends AcetateElement
{
  public AcetatePoint()
  {
  }
  
}
