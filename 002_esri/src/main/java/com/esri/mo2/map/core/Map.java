/*
 * Declares a map canvas. Map units, initial extent, extent limit and coordinate system are set and
 * read. Layers are added at the top level or into a GroupLayer, and are found by name or index.
 * The map is also sized, asked for its scale, drawn and copied.
 */
package com.esri.mo2.map.core;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerNotFoundException;
import com.esri.mo2.map.dpy.Layerset;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A map: an ordered set of layers drawn at an extent and scale, with its coordinate system and map
 * units.
 */
public interface Map extends Canvas {
  public void setMapUnit(int mapUnits);
  public int getMapUnit();
  public void setInitialExtent(Envelope extent);
  public Envelope getInitialExtent();
  public void setExtentLimit(Envelope extent);
  public Envelope getExtentLimit();
  public void setCoordinateSystem(CoordinateSystem newCs);
  public CoordinateSystem getCoordinateSystem();
  public Layerset getLayerset();
  public Layer getLayer(String name);
  public Layer getLayer(int i);
  public int getLayerCount();
  public void setMapSize(int width, int height);
  public double getScale();
  /**
   * A second form of getScale takes a cartographic scale passed as a long.
   */
  public double getScale(long cartScale);
  public void addLayer(Layer layer);
  /**
   * Adding into a group declares LayerNotFoundException, which callers must catch or pass on.
   */
  public void addLayer(GroupLayer groupLayer, Layer layer) throws LayerNotFoundException;
  public void draw(Graphics g);
  public double getPrintingScale();
  public boolean hasPrintingScale();
  public void draw(Graphics g, Rectangle displayRectangle);
  /**
   * Returns a Map rather than Object, so no cast is needed after copying.
   */
  public Map copy();
}
