package com.esri.mo2.ui.bean;

import java.awt.Color;
import java.util.EventObject;

/**
 * Tells that the colour of a ColorButton was changed.
 */
public class ColorChangeEvent extends EventObject {
  private Color color;

  public ColorChangeEvent(Object source, Color color) {
    super(source);
    this.color = color;
  }

  public Color getColor() {
    return color;
  }
}
