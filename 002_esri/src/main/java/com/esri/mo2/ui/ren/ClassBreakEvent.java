/*
 * Carries which class break changed and its new value, with the raising component as source; both
 * values are fixed at construction.
 */
package com.esri.mo2.ui.ren;

import java.awt.Component;
import java.util.EventObject;

public class ClassBreakEvent extends EventObject {
  private int breakIndex;
  private Number breakValue;

  public ClassBreakEvent(Component source, int breakIndex, Number breakValue) {
    super(source);
    this.breakIndex = breakIndex;
    this.breakValue = breakValue;
  }

  public int getClassBreakIndex() {
    return breakIndex;
  }

  public Number getClassBreakValue() {
    return breakValue;
  }
}
