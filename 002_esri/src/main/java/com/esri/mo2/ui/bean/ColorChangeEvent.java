package com.esri.mo2.ui.bean;

import java.awt.Color;
import java.util.EventObject;

/**
 * Tells that a colour was picked, with the new colour.
 */
public class ColorChangeEvent extends EventObject {
  private final Color color;

  public ColorChangeEvent(Object source, Color color) {
    super(source);
    this.color = color;
  }

  public Color getColor() {
    return color;
  }
}
