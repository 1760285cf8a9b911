package com.esri.mo2.xml.aims.geom;

import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.Ring;

/**
 * Describes one exterior ring. Its shape comes from points, or from coords when points is null.
 */
public class RingHelper{
  //fields...
  private CoordsHelper coords;
  /**
   * Null means the ring has no holes; createBasePolygon adds none for it.
   */
  private Ring[] holes;
  private Point[] points;
  public static boolean loopGuard = false;
  //methods to conform to JavaBeans
  public RingHelper() {

  }

  /**
   * Returns the holes.
   * @return Ring[]
   */
  public Ring[] getHoles() {
    return holes;
  }

  /**
   * Sets the holes.
   * @param holes The holes to set
   */
  public void setHoles(Ring[] holes) {
    this.holes = holes;
  }

  /**
   * Returns the coords.
   * @return CoordsHelper
   */
  public CoordsHelper getCoords() {
    return coords;
  }

  public Point[] getPoints(){
    return this.points;
  }

  public void setPoints(Point[] points){
    this.points = points;
  }

  /**
   * Sets the coords.
   * @param coords The coords to set
   */
  public void setCoords(CoordsHelper coords) {
    this.coords = coords;
  }

  
  }
