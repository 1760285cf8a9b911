package com.esri.mo2.xml.aims.rr;

import com.esri.mo2.cs.geom.Point;

/**
 * A field of a response (FIELD): its definition (name, type, size, precision, as the server's
 * FCLASS lists them, held as in a project's FIELD) and, in a FEATURE, its value.
 */
public class FieldElement extends com.esri.mo2.xml.aims.conf.FieldElement
{
  private String value;
  private Point point;

  public FieldElement()
  {
    setType(java.sql.Types.VARCHAR);
  }

  /** The value as given: its text, or the point of a shape field. */
  public FieldValueElement getFieldValue()
  {
    return new FieldValueElement(point == null ? value : null, point);
  }

  public String getValue()
  {
    return value;
  }

  public void setValue(String value)
  {
    this.value = value;
  }

  public Point getPoint()
  {
    return point;
  }

  public void setPoint(Point point)
  {
    this.point = point;
  }
}
