package com.esri.mo2.ui.lyt;

import java.util.LinkedList;

/**
 * This class contains a list of elements.
 */
public class Elements
{
  private LinkedList elementList;

  /**
   * Constructs a new <code>Elements</code> object.
   *
   * @param list  the list of elements
   */
  public Elements(LinkedList list)
  {
    // Keeps the caller's list itself, not a copy.
    elementList = list;
  }

  /**
   * Returns that same list, so changes through it are seen here.
   */
  public LinkedList getElements()
  {
    return elementList;
  }
}
