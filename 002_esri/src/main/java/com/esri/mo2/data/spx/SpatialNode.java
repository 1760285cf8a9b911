/*
 * Axis-aligned rectangle with a center point and a weight, used both for indexed entries and for
 * the tree nodes built over them. Identity comes from an id drawn from a static counter at
 * construction, so equals and hashCode tell instances apart rather than rectangles. Intersection
 * and containment tests count edges as inside.
 */
package com.esri.mo2.data.spx;

import com.esri.mo2.cs.geom.Envelope;

import java.awt.geom.Rectangle2D;
import java.io.Serializable;

public class SpatialNode implements Serializable
{

  /**
   * Shared by all instances; each construction takes the next value.
   */
  private static int idCounter = 1;

  protected double   _xmin;
  protected double   _ymin;
  protected double   _xmax;
  protected double   _ymax;
  protected double   _x;
  protected double   _y;
  /**
   * Weight: the area, or the length of the non-zero side, or 1.0 for a point.
   */
  protected double   _w;
  private int        id = idCounter++;
  
  public static boolean abortFlag ;


  public SpatialNode()
  {
    // Inverted infinite bounds let the first include set every edge.
    resetBounds();
  }



  public SpatialNode( Rectangle2D rect )
  {
    _xmin = rect.getMinX();
    _ymin = rect.getMinY();
    _xmax = rect.getMaxX();
    _ymax = rect.getMaxY();
    updateCenter( rect.getWidth(), rect.getHeight() );
  }



  public SpatialNode( double xmin, double ymin, double xmax, double ymax )
  {
    _xmin = xmin;
    _ymin = ymin;
    _xmax = xmax;
    _ymax = ymax;
    updateCenter( xmax - xmin, ymax - ymin );
  }



  public int hashCode()
  {
    return id;
  }



  /**
   * Two nodes with the same rectangle are still unequal unless their ids match.
   */
  public boolean equals( Object obj )
  {
    boolean test = false;
    if ( ( obj != null ) && ( obj instanceof SpatialNode ) )
    {
      test = id == obj.hashCode();
    }
    return test;
  }



  /**
   * Example: a 2 by 3 rectangle at (0,0) gets center (1, 1.5) and weight 6, and a 4 by 0 segment
   * gets weight 4.
   */
  private final void updateCenter( double width, double height )
  {
    _x = _xmin + ( width * 0.5 );
    _y = _ymin + ( height * 0.5 );
    if ( ( width == 0.0 ) && ( height == 0.0 ) )
    {
      _w = 1.0;
      return;
    }
    if ( width == 0.0 )
    {
      _w = height;
      return;
    }
    if ( height == 0.0 )
    {
      _w = width;
      return;
    }
    _w = width * height;
  }



  void include( SpatialNode spatialNode )
  {
    if ( spatialNode._xmin < _xmin )
    {
      _xmin = spatialNode._xmin;
    }
    if ( spatialNode._ymin < _ymin )
    {
      _ymin = spatialNode._ymin;
    }
    if ( spatialNode._xmax > _xmax )
    {
      _xmax = spatialNode._xmax;
    }
    if ( spatialNode._ymax > _ymax )
    {
      _ymax = spatialNode._ymax;
    }
  }



  void resetBounds()
  {
    _xmin = Double.POSITIVE_INFINITY;
    _ymin = Double.POSITIVE_INFINITY;
    _xmax = Double.NEGATIVE_INFINITY;
    _ymax = Double.NEGATIVE_INFINITY;
  }



  Envelope getEnvelope()
  {
    return new Envelope( _xmin, _ymin, _xmax - _xmin, _ymax - _ymin );
  }



  /**
   * Edges count as inside, so a point exactly on _xmax is contained.
   */
  boolean containsPoint( double x, double y )
  {
    if ( x < _xmin )
    {
      return false;
    }
    else if ( x > _xmax )
    {
      return false;
    }
    else if ( y < _ymin )
    {
      return false;
    }
    else
      if ( y > _ymax )
      {
        return false;
      }
    return true;
  }



  /**
   * Rectangles that only share an edge or a corner are reported as intersecting.
   */
  boolean intersects( SpatialNode spatialNode )
  {
    if ( spatialNode._xmax < _xmin )
    {
      return false;
    }
    else if ( spatialNode._xmin > _xmax )
    {
      return false;
    }
    else if ( spatialNode._ymax < _ymin )
    {
      return false;
    }
    else
      if ( spatialNode._ymin > _ymax )
      {
        return false;
      }
    return true;
  }



  public String toString()
  {
    // The text lists the class name, the four bounds, the weight and the id.
    StringBuffer buffer = new StringBuffer( 128 );
    buffer.append( getClass().getName() );
    buffer.append( "[" );
    buffer.append( _xmin );
    buffer.append( "," );
    buffer.append( _ymin );
    buffer.append( "," );
    buffer.append( _xmax );
    buffer.append( "," );
    buffer.append( _ymax );
    buffer.append( "," );
    buffer.append( _w );
    buffer.append( "," );
    buffer.append( id );
    buffer.append( "]" );
    return buffer.toString();
  }


}
