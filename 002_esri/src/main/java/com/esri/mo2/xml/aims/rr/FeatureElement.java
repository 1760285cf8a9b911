package com.esri.mo2.xml.aims.rr;

/**
 * One feature of a response (FEATURE) with its fields.
 */
public class FeatureElement
{
  private FieldElement[] fields;

  public FeatureElement()
  {
  }

  public FieldElement[] getFields()
  {
    return fields;
  }

  public void setFields(FieldElement[] fields)
  {
    this.fields = fields;
  }
}
