package com.esri.mo2.util;

import com.esri.mo2.data.feat.BaseCursor;

/**
 * A cursor that hands out nothing.
 */
public class EmptyCursor extends BaseCursor {

  public EmptyCursor() {
  }

  protected void peek() {
    _next = null;
  }
}
