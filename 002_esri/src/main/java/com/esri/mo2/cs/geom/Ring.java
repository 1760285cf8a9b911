package com.esri.mo2.cs.geom;

import java.awt.Shape;
import java.awt.geom.Point2D;

/**
 * A Ring object holds a collection of points which form a closed plane figure.
 * A Ring is either an exterior Ring or an interior Ring belonging to an
 * exterior Ring.
 *
 *@see com.esri.mo2.cs.geom.Path
 *@see com.esri.mo2.cs.geom.PointApplicatorUser
 */
public interface Ring extends Path, PointApplicatorUser, Shape {


  /**
   * Returns whether this Ring is an interior Ring.
   *
   * @see #setInterior(boolean)
   */
  abstract public boolean isInterior();


 /**
  * Returns the exterior Ring associated with this Ring.
  */
 abstract public Ring getExterior();


  /**
   *Tests if the Ring has the capacity to {@link java.awt.Shape#contains(double,double) contain} a
   *specified point.
   *
   *@see #contains(Point2D)
   */
  abstract public boolean contains(double x,double y);



  /**
   *Tests if the Ring has the capacity to {@link java.awt.Shape#contains(Point2D) contain} a
   *specified point.
   *
   *@see #contains(double,double)
   */
  abstract public boolean contains(Point2D p);

   /**
    * Sets whether this Ring is an interior Ring.
    */
  abstract public void setInterior(boolean true_false);


  /**
   *Sets the exterior Ring to which the Ring belongs.
   **/
  abstract public void setExterior(Ring external_ring);


  /**
   *Returns the area of the Ring.
   */
  abstract public double getArea();


  /**
   *Relates the boundaries of this Ring and another Ring.
   */
  abstract public int clem_relateRingBoundaries(Ring other);


  /**
   * Tests the boundaries for disjointness.
   */
  abstract public boolean clem_disjointRingBoundaries(Ring r);


   /**
    * Tests whether this Ring contains the given Envelope.
    */
   abstract public boolean clem_containEnvelope(Envelope e);


  /**
   * Relates this Ring to another Ring.
   */
  abstract public int clem_relateRing(Ring e);


  /**
   * Test for equality.
   */
  abstract public boolean clem_equalRing(Ring r);


} //interface Ring
