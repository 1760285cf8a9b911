/*
 * Declares a legend bound to a Map. The map is set and read, and the legend is drawn into a
 * Graphics2D either in its own place or into a given rectangle. Its title, column count, size,
 * colours, fonts, patch sizes and styles, spacings and layer list are read and set as pairs.
 */
package com.esri.mo2.map.core;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * A legend of a map's layers, drawn as a page element.
 */
public interface Legend {
  public void setMap(Map map);
  public Map getMap();
  public void draw(Graphics2D g, Rectangle dsr);
  /**
   * Same as the rectangle form, but with an extra boolean flag that the two-argument form does not
   * take.
   */
  public void draw(Graphics2D g, Rectangle dsr, boolean updateSize);
  public void draw(Graphics2D g);
  public void refresh();
  public void setTitle(String title);
  public String getTitle();
  public void setTitleFont(Font font);
  public Font getTitleFont();
  public void setTitleColor(Color color);
  public Color getTitleColor();
  public void setTitleVisible(boolean visible);
  public boolean isTitleVisible();
  public int getTitlePosition();
  public void setTitlePosition(int position);
  public void setLegendColumn(int columnCount);
  public int getLegendColumn();
  public int getLegendItemCount();
  public void setLegendSize(Dimension legendSize);
  public Dimension getLegendSize();
  public void setLegendBackgroundColor(Color color);
  public Color getLegendBackgroundColor();
  public void setItemLabelColor(Color color);
  public Color getItemLabelColor();
  public void setItemLabelFont(Font font);
  public Font getItemLabelFont();
  public void setItemPatchHeight(double height);
  public double getItemPatchHeight();
  public void setItemPatchWidth(double width);
  public double getItemPatchWidth();
  /**
   * The line and polygon patch styles are plain int codes, set and read separately for the two
   * kinds of item.
   */
  public void setItemLinePatchStyle(int othersPatchStyle);
  public int getItemLinePatchStyle();
  public void setItemPolyPatchStyle(int polygonPatchStyle);
  public int getItemPolyPatchStyle();
  public void setSpacingTitleAndItems(double spacingTitleAndItems);
  public double getSpacingTitleAndItems();
  public void setSpacingPatchAndLabel(double spacingPatchAndLabel);
  public double getSpacingPatchAndLabel();
  public void setSpacingItemAndItem(double spacingItemAndItem);
  public double getSpacingItemAndItem();
  public void setSpacingColsAndCols(double spacingColsAndCols);
  public double getSpacingColsAndCols();
  /**
   * The layer list is a raw ArrayList, so this signature does not fix the type of its elements.
   */
  public ArrayList getLegendLayers();
  public void setLegendLayers(ArrayList al);
  /**
   * Returns Object, so callers cast the copy back to Legend.
   */
  public Object clone();
}
