package com.esri.mo2.ui.geod;

import com.esri.mo2.cs.geod.ReferencedCoordinateSystem;

/**
* Listener for close and apply actions.
*
* @see CoordSysTreeFrame
*/
public interface CoordSysTreeFrameListener {
  /**
  * Called when window is closed.
  */
  public void close();
  /**
  * Called when apply button is pressed.
  */
  public void apply(ReferencedCoordinateSystem system);
}
