package com.esri.mo2.xml.aims.geom;

import com.esri.mo2.cs.geom.Point;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * The text of a COORDS element: points as "x y" pairs separated by ';' (the default tuple and
 * coordinate separators of ArcXML), e.g. "1 2;3 4".
 */
public class CoordsHelper
{
  private String coords;

  public CoordsHelper()
  {
  }

  public String getCoords()
  {
    return coords;
  }

  public void setCoords(String coords)
  {
    this.coords = coords;
  }

  /**
   * Parses the text into points; a tuple with fewer than two numbers is skipped.
   */
  public Point[] getPoints()
  {
    ArrayList list = new ArrayList();
    if (coords != null) {
      StringTokenizer tuples = new StringTokenizer(coords, ";");
      while (tuples.hasMoreTokens()) {
        StringTokenizer xy = new StringTokenizer(tuples.nextToken(), " ,\t\r\n");
        if (xy.countTokens() >= 2) {
          list.add(new Point(Double.parseDouble(xy.nextToken()), Double.parseDouble(xy.nextToken())));
        }
      }
    }
    return (Point[]) list.toArray(new Point[list.size()]);
  }

  /** The text for the points, in the form getPoints reads. */
  public static String toText(Point[] points)
  {
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < points.length; i++) {
      if (i > 0) {
        b.append(';');
      }
      b.append(points[i].getX()).append(' ').append(points[i].getY());
    }
    return b.toString();
  }
}
