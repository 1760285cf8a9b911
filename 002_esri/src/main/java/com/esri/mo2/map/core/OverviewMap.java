package com.esri.mo2.map.core;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.map.dpy.Layer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * An overview map: a small map showing the whole extent with the extent of a main map drawn on it.
 */
public interface OverviewMap {
  public CoordinateSystem getCoordinateSystem();
  public void setRectangleFillColor(Color color);
  public void setRectangleFillColor(Color color, int opacity);
  public void setZoomFactor(double factor);
  public void addLayer(String name);
  public void addLayer(Layer layer);
  public void setMap(Map map);
  public Map getMap();
  public double getZoomFactor();
  public Layer getLayer(int layerIndex);
  public Layer getLayer(String name);
  public int getLayerCount();
  public OverviewMap copy();
  public Color getRectangleFillColor();
  public Color getRectangleOutlineColor();
  public void draw(Graphics2D g);
  public void draw(Graphics2D g, Rectangle r);
}
