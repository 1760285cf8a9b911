package com.esri.mo2.map.core;

/**
 * An element made of other elements, kept in their order.
 */
public interface GroupElement extends Element {
  public void addElement(Element element);
  public void removeElement(Element element);
  public Element removeElement(int positionIndex);
  public int getGroupSize();
  public Element getElement(int positionIndex) throws ArrayIndexOutOfBoundsException;
  public void moveElement(int position, Element element);
}
