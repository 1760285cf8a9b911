package com.esri.mo2.xml.aims.rr;

import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.xml.aims.conf.EnvelopeElement;

/**
 * The feature class behind a service layer (FCLASS): its geometry type (0 point, 1 line,
 * 2 polygon, from the type names point, line and polygon), its extent and its fields.
 */
public class FClassElement
{
  private static final String[] TYPES = {"point", "line", "polygon"};

  private int type;
  private EnvelopeElement extent;
  private FieldElement[] fieldElements = new FieldElement[0];

  public FClassElement()
  {
  }

  public int getType()
  {
    return type;
  }

  public String getTypeName()
  {
    return TYPES[type >= 0 && type < TYPES.length ? type : 0];
  }

  /** An unknown type name counts as point. */
  public void setTypeName(String name)
  {
    type = 0;
    for (int i = 0; i < TYPES.length; i++) {
      if (TYPES[i].equalsIgnoreCase(name)) {
        type = i;
      }
    }
  }

  public EnvelopeElement getExtent()
  {
    return extent;
  }

  public void setExtent(EnvelopeElement extent)
  {
    this.extent = extent;
  }

  public FieldElement[] getFieldElements()
  {
    return fieldElements;
  }

  public void setFieldElements(FieldElement[] fields)
  {
    this.fieldElements = fields;
  }

  /** The fields as the feature class has them, in the server's order. */
  public BaseField[] getFields()
  {
    BaseField[] fields = new BaseField[fieldElements.length];
    for (int i = 0; i < fieldElements.length; i++) {
      fields[i] = (BaseField) fieldElements[i].createField();
    }
    return fields;
  }
}
