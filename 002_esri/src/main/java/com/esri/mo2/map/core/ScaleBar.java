/*
 * Declares a scale bar tied to a Map. Unit, style, tick and number frequencies and positions,
 * units-label position, total units, scale value and label font are int or Font property pairs.
 * The bar can be printed with a scale factor or drawn in several forms.
 */
package com.esri.mo2.map.core;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.draw.Symbol;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * A scale bar of a map, drawn as a page element in the map's or chosen units.
 */
public interface ScaleBar {
  public void setScaleUnit(int unit);
  public int getScaleUnit();
  public void setStyleIndex(int styleIndex);
  public int getStyleIndex();
  /**
   * This is the only setter here that declares IllegalArgumentException, so callers passing an
   * envelope should be ready for it.
   */
  public void setEnvelope(Envelope envelope) throws IllegalArgumentException;
  public void setMarksFrequency(int frequency);
  public int getMarksFrequency();
  public void setResizingStyle(int style);
  public int getResizingStyle();
  public void setNumFrequency(int frequency);
  public int getNumFrequency();
  public void setMarksPosition(int position);
  public int getMarksPosition();
  public void setNumPosition(int position);
  public int getNumPosition();
  public void setUnitsLabelPosition(int position);
  public int getUnitsLabelPosition();
  public void setSelectedTotalUnits(int units);
  public int getSelectedTotalUnits();
  public void setScaleValue(int value);
  public int getScaleValue();
  public void setLabelFont(Font labelFont);
  public Font getLabelFont();
  public void setMap(Map map);
  public Map getMap();
  /**
   * Returns Object, so callers cast the copy back to ScaleBar.
   */
  public Object clone();
  /**
   * Unlike the draw forms, print takes a float scale factor as well as the target rectangle.
   */
  public void print(Graphics2D graphics, Rectangle rect, float scaleFactor);
  public void draw(Graphics2D graphics, Rectangle region);
  public void draw(Graphics2D g, Symbol s, int fillStyle);
  public void draw(Graphics2D g);
}
