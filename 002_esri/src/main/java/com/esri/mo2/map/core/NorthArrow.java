/*
 * Declares a north arrow tied to a Map. Style index, int size, colour and angle are property
 * pairs. It has four draw forms: plain, into a rectangle, into a rectangle with a float scale, and
 * with a Symbol and an int flag.
 */
package com.esri.mo2.map.core;

import com.esri.mo2.map.draw.Symbol;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * A north arrow drawn as a page element, turned by the map's north angle.
 */
public interface NorthArrow {
  public void setStyleIndex(int styleIndex);
  public int getStyleIndex();
  public void setNorthArrowSize(int size);
  public int getNorthArrowSize();
  public void setColor(Color color);
  public Color getColor();
  public void setAngle(double angle);
  public double getAngle();
  /**
   * Returns Object, so callers cast the copy back to NorthArrow.
   */
  public Object clone();
  public void draw(Graphics2D graphics, Symbol symbol, int flushGraphics);
  public void draw(Graphics2D graphics);
  public void draw(Graphics2D graphics, Rectangle rect);
  public void draw(Graphics2D graphics, Rectangle rect, float scale);
  public void setMap(Map map);
  public Map getMap();
}
