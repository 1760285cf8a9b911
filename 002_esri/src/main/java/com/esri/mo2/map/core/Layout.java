/*
 * Declares the page contract: elements are added (the z-order form may throw
 * IllegalArgumentException), removed, reordered, looked up by DataID or listed through a Cursor,
 * invalidated one at a time, and maps and overview maps are constructed for the page.
 */
package com.esri.mo2.map.core;

import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.SelectionSet;

/**
 * A page of elements (maps, legends, scale bars, text, graphics) kept in z order.
 */
public interface Layout extends ElementContainer, Canvas {
  public SelectionSet addElement(Element el);
  public SelectionSet addElement(Element el, int zOrder) throws IllegalArgumentException;
  public void removeElement(Element el);
  public void removeAllElements();
  public int getElementCount();
  public Element getElement(DataID id);
  public void setZOrder(Element element, int order);
  public void invalidate(Element el);
  public Cursor getElements();
  public Map constructMap();
  public OverviewMap constructOverviewMap();
}
