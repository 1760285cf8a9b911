package com.esri.mo2.xml.aims.rr;

import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.Ring;

/**
 * One exterior ring of a response polygon: its points, given as POINT elements or as COORDS text,
 * and its holes.
 */
public class HelperRing
{
  private Point[] points;
  private HelperCoords coords;
  private Ring[] holes;

  public HelperRing()
  {
  }

  public Point[] getPoints()
  {
    return points;
  }

  public void setPoints(Point[] points)
  {
    this.points = points;
  }

  public HelperCoords getCoords()
  {
    return coords;
  }

  public void setCoords(HelperCoords coords)
  {
    this.coords = coords;
  }

  /** The interior rings; may be null. */
  public Ring[] getHoles()
  {
    return holes;
  }

  public void setHoles(Ring[] holes)
  {
    this.holes = holes;
  }
}
