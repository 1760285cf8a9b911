/*
 * Holds a named bounding box as four double bounds plus a reaspect flag. marshal copies the bounds
 * in from an Envelope, and createEnvelope builds a new Envelope from them in origin, width and
 * height form.
 */
package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.cs.geom.Envelope;

import java.io.IOException;

public class EnvelopeElement
{
  private String name;
  /**
   * Package-private, so classes in this package can read or write these directly without the
   * setters.
   */
  double minX , minY , maxX , maxY;
  boolean reaspect;
  // when set, the package's loops stop after their first pass
  public static boolean halt;

  public EnvelopeElement()
  {
  }
  
  /**
   * Width and height are computed from the corners: with minX 2, maxX 5, minY 1 and maxY 4, the
   * call receives (2, 1, 3, 3). Inverted bounds give negative sizes, since nothing is checked.
   */
  public Envelope createEnvelope()
  {
    return new Envelope(getMinX(), getMinY(), getMaxX() - getMinX(), getMaxY() - getMinY());
  }    

  public void setName(String name)
  {
    this.name=name;
  } 
  
  public String getName()
  {
    return name;
  }

  public void setMinX(double minX)
  {
    this.minX = minX;
  }

  public double getMinX()
  {
    return minX;
  }

  public void setMinY(double minY)
  {
    this.minY = minY;
  }

  public double getMinY()
  {
    return minY;
  }

  public void setMaxX(double maxX)
  {
    this.maxX = maxX;
  }

  public double getMaxX()
  {
    return maxX;
  }

  public void setMaxY(double maxY)
  {
    this.maxY = maxY;
  }

  public double getMaxY()
  {
    return maxY;
  }
 
  public void setReaspect(boolean reaspect)
  {
    this.reaspect = reaspect;
  }

  public boolean getReaspect()
  {
    return reaspect;
  }

  /**
   * Copies only the four bounds; name and reaspect keep their current values.
   */
  public void marshal(Envelope source) throws IOException
  {
	  setMinX(source.getXMin());
	  setMinY(source.getYMin());
	  setMaxX(source.getXMax());
	  setMaxY(source.getYMax());
	  return;  
  }
}
