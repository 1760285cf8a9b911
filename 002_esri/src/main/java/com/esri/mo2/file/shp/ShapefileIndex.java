package com.esri.mo2.file.shp;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.gc.Disposable;
import com.esri.mo2.util.BitArray;

/** An interface that defines the behaviour and properties of a spatial index for a shape file. */

public interface ShapefileIndex extends Disposable {

  /** Returns a BitArray in which each bit set signifies a shape that passed the spatial query.
   * @param e the envelope to search
   * @return a BitArray where each bit set signifies a visible shape. */
  public BitArray search(Envelope e);

  /** Returns true if the index can be searched now. */
  public boolean isAvailable();

  /* @return true if the index already exists otherwise false. */
  public boolean exists();

  /** Open all necessary components of the spatial index*/
  public void open();

  /** close the index*/
  public void close();
}
