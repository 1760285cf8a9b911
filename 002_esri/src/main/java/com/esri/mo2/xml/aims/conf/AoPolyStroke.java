/*
 * Polygon stroke that passes color, width and the two further ints straight to AoLineStroke, with
 * either an int or a float width.
 */
package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.map.draw.AoLineStroke;

public class AoPolyStroke extends AoLineStroke
{
  public AoPolyStroke(int col, int wid, int se,int rs)
  {
    super(col, wid, se,rs);
  }

  public AoPolyStroke(int col, float wid, int se,int rs)
  {
    super(col,wid,se,rs);
  }
}
