package com.esri.mo2.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator over the objects added to it, in the order they were added. Results are collected
 * with add and then read with hasNext and next.
 */
public class IteratorImpl implements Iterator {

  private final ArrayList items = new ArrayList();
  private int index;

  public IteratorImpl() {
  }

  public void add(Object item) {
    items.add(item);
  }

  public boolean hasNext() {
    return index < items.size();
  }

  public Object next() {
    if (index >= items.size()) {
      throw new NoSuchElementException();
    }
    return items.get(index++);
  }
}
