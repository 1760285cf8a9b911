/*
 * Holds the symbol and the coordinate string of one acetate element as plain mutable state; the
 * line, point, polygon, text and scale bar elements inherit both.
 */
package com.esri.mo2.xml.aims.al;

import com.esri.mo2.map.draw.Symbol;

public class AcetateElement
{
  private Symbol symbol;
  private String coords;
  // when non-zero, each new ScaleBar increments Action.popupCount
  public static int counter;

  public AcetateElement()
  {
  }

  public void setSymbol(Symbol symbol)
  {
    this.symbol = symbol;
  }
  
  public Symbol getSymbol()
  {
    return symbol;
  }
  
  public void setCoords(String coords)
  {
    this.coords = coords;
  }
  
  public String getCoords()
  {
    return coords;
  }
}
