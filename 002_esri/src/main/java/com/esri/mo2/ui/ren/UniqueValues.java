package com.esri.mo2.ui.ren;

import java.awt.Color;

/**
 * One value of a unique values renderer or of the shields of a label renderer being edited: the
 * value, its label, and its colour or its shield style.
 */
public class UniqueValues {
  private Color color;
  private int style;
  private Object value;
  private String label;

  public UniqueValues(int style, Object value, String label) {
    this.style = style;
    this.value = value;
    this.label = label;
  }

  public UniqueValues(Color color, Object value, String label) {
    this.color = color;
    this.value = value;
    this.label = label;
  }

  public Object getValue() {
    return value;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public Color getColor() {
    return color;
  }

  public void setColor(Color color) {
    this.color = color;
  }

  public int getStyle() {
    return style;
  }

  public void setStyle(int style) {
    this.style = style;
  }
}
