package com.esri.mo2.map.core;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.Identifiable;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.SelectionSet;
import java.awt.Dimension;
import java.awt.image.BufferedImage;

/**
 * A page of elements (maps, legends, scale bars, text, graphics) kept in z order, with a
 * selection of elements.
 */
public interface Layout extends ElementContainer, Canvas {
  public SelectionSet addElement(Element el);
  public SelectionSet addElement(Element el, int zOrder) throws IllegalArgumentException;
  public Cursor search(Envelope envelope);
  public SelectionSet select(Envelope envelope);
  public void removeElement(Element el);
  public void removeSingleElement(Element el);
  public void removeSelectedElements();
  public void removeSelectionSetElements(SelectionSet ss);
  public void setSelectionSetElements(SelectionSet ss);
  public SelectionSet setSelectedElements(Element[] elements);
  public void removeEnvelopeElements(Envelope envelope);
  public void removeAllElements();
  public int getElementCount();
  public Element getElement(DataID id);
  public void bringForward(Element el);
  public void bringToFront(Element el);
  public void sendBackward(Element el);
  public void sendToBack(Element el);
  public int findZOrder(Element element);
  public void setZOrder(Element element, int order);
  public void invalidate(Element el);
  public BufferedImage getImage(Dimension size, Envelope extent);
  public BufferedImage getImage(Dimension size);
  public BufferedImage getThumbnail();
  public Cursor getMapElements();
  public int getMapElementCount();
  public Cursor getElements();
  public Cursor getSelectedElements();
  public int getSelectedElementCount();
  public void clearSelection();
  public Envelope getExtent();
  public boolean setExtent(Envelope envelope);
  public Envelope getFullExtent();
  public void ungroup(GroupElement group);
  public GroupElement group(Element[] elements);
  public void addSelectedElement(Element element);
  public SelectionSet select(QueryFilter filter);
  public Identifiable getData(Comparable dataId);
  public Cursor getSelectedData(SelectionSet selection);
  public Cursor search(QueryFilter filter);
  public void removeElementFromSelection(Element element);
  public void addElementToSelection(Element element);
  public boolean isElementSelected(Element elem);
  public Map constructMap();
  public OverviewMap constructOverviewMap();
}
