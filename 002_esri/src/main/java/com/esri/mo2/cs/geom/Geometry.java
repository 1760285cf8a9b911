package com.esri.mo2.cs.geom;

import java.io.Serializable;

/**
 * The root of every geometry: it can be copied and it knows the rectangle that bounds it.
 */
public interface Geometry extends Cloneable, Serializable {

  /**
   * Returns an independent copy of this geometry.
   */
  public Object clone();

  /**
   * Returns a copy of the bounding rectangle.
   */
  public Envelope getEnvelope();

  /**
   * Copies the bounding rectangle into the given envelope and returns it; a null argument gives a
   * new envelope.
   */
  public Envelope getEnvelope(Envelope envelope);

  /**
   * Returns the bounding rectangle that this geometry keeps; changing it changes the geometry's
   * bounds.
   */
  public Envelope getEnvelopeByRef();
}
