/*
 * Adapts an iterator to a cursor: the constructor and each later peek read one element ahead into
 * _next, with null marking the end.
 */
package com.esri.mo2.util;

import com.esri.mo2.data.feat.BaseCursor;
import com.esri.mo2.data.feat.Data;

import java.util.Iterator;

/**
 * A cursor over the data of an iterator.
 */
public class IteratorCursor extends BaseCursor {

  private final Iterator iterator;

  public IteratorCursor(Iterator iterator) {
    this.iterator = iterator;
    peek();
  }

  protected void peek() {
    _next = iterator.hasNext() ? (Data) iterator.next() : null;
  }
}
