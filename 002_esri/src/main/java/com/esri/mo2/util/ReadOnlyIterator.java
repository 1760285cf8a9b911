package com.esri.mo2.util;

import java.util.Iterator;

/**
 * Hands out the elements of another iterator but refuses to remove them, so a collection can be
 * shown without being changed.
 */
public class ReadOnlyIterator implements Iterator {

  private final Iterator iterator;

  public ReadOnlyIterator(Iterator iterator) {
    this.iterator = iterator;
  }

  public boolean hasNext() {
    return iterator.hasNext();
  }

  public Object next() {
    return iterator.next();
  }

  public void remove() {
    throw new UnsupportedOperationException();
  }
}
