package com.esri.mo2.ui.bean;

import java.awt.Color;
import java.util.EventObject;

/**
 * Tells that the colour of a ColorButton was changed.
 */
public class ColorChangeEvent extends EventObject {
  public ColorChangeEvent(Object source, Color color) {
    super(source);
  }
}
