package com.esri.mo2.xml.aims.rr;

import com.esri.mo2.cs.geom.Point;

/**
 * The value of a response field: its text, or a point when the field is the shape (a FIELD with
 * a POINT child and no value attribute).
 */
public class FieldValueElement
{
  private String valueString;
  private Point point;

  public FieldValueElement(String valueString, Point point)
  {
    this.valueString = valueString;
    this.point = point;
  }

  /** The text of the value; null when the value is a point. */
  public String getValueString()
  {
    return valueString;
  }

  public Point getPoint()
  {
    return point;
  }
}
