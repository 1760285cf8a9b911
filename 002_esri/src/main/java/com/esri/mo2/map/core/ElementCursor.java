package com.esri.mo2.map.core;

import com.esri.mo2.data.feat.BaseCursor;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.map.mem.MemorySearchable;

import java.util.Iterator;

/**
 * A cursor over the elements whose data ids a selection set holds, looked up in the store
 * that indexes them.
 */
class ElementCursor extends BaseCursor {

  private final Iterator ids;
  private final MemorySearchable searchable;

  ElementCursor(SelectionSet selection, MemorySearchable searchable) {
    this.ids = selection.iterator();
    this.searchable = searchable;
    peek();
  }

  protected void peek() {
    _next = null;
    while (_next == null && ids.hasNext())
      _next = searchable.getData((Comparable) ids.next());
  }
}
