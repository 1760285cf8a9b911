package com.esri.mo2.map.core;

/**
 * Holds elements and is told when one of them changes.
 */
public interface ElementContainer {

  /**
   * Called by an element of this container after it changed.
   */
  public void invalidate(Element element);
}
