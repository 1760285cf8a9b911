package com.esri.mo2.xml.aims.rr;

import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.feat.Field;

/**
 * A field of a response (FIELD): its definition (name, type, size, precision, as the server's
 * FCLASS lists them) and, in a FEATURE, its value.
 */
public class FieldElement
{
  private String name;
  private int type = java.sql.Types.VARCHAR;
  private int size;
  private int precision;
  private String value;
  private Point point;

  public FieldElement()
  {
  }

  public Field createField()
  {
    return new BaseField(name, type, size, precision);
  }

  /** The value as given: its text, or the point of a shape field. */
  public FieldValueElement getFieldValue()
  {
    return new FieldValueElement(point == null ? value : null, point);
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public int getType()
  {
    return type;
  }

  public void setType(int type)
  {
    this.type = type;
  }

  public int getSize()
  {
    return size;
  }

  public void setSize(int size)
  {
    this.size = size;
  }

  public int getPrecision()
  {
    return precision;
  }

  public void setPrecision(int precision)
  {
    this.precision = precision;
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
