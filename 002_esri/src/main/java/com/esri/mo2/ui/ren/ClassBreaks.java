package com.esri.mo2.ui.ren;

import com.esri.mo2.map.draw.BaseRange;

import java.awt.Color;

/**
 * One class of a class breaks renderer being edited: its range of values, colour and label.
 */
public class ClassBreaks {
  private Color color;
  private BaseRange range;
  private String label;

  public ClassBreaks(Color color, BaseRange range) {
    this(color, range, null);
  }

  public ClassBreaks(Color color, BaseRange range, String label) {
    this.color = color;
    this.range = range;
    this.label = label;
  }

  public Color getColor() {
    return color;
  }

  public void setColor(Color color) {
    this.color = color;
  }

  public BaseRange getRange() {
    return range;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }
}
