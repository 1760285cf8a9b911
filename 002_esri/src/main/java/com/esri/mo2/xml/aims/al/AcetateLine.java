/*
 * Line acetate element; it only inherits the symbol and coordinate string.
 */
package com.esri.mo2.xml.aims.al;

public class AcetateLine extends AcetateElement
{
  public AcetateLine()
  {
  }
}
