/*
 * Adapts an SDC field descriptor to BaseField by copying its name, type, length and precision and
 * keeping the descriptor itself. Equality compares descriptors by identity, and clone shares the
 * same descriptor.
 */
package com.esri.mo2.file.sdc;

import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.text.DoubleConversion;
import com.esri.mo2.util.Resource;

import java.util.Locale;

class SdcField
  extends BaseField

{
  private SdcFieldDescriptor fieldInfo;

  public SdcField(SdcFieldDescriptor fieldInfo) {
    super(fieldInfo.getName(), fieldInfo.getType(), fieldInfo.getLength(), fieldInfo.getPrecision());

    this.fieldInfo = fieldInfo;
  }

  public boolean equals(Object obj) {
    if(obj instanceof SdcField) {
      return fieldInfo == ((SdcField)obj).fieldInfo;
    } else {
      return false;
    }
  }

  /**
   * Null shows the bundle's null text, and type 1 uses toString. Types 4 and 8 go through
   * DoubleConversion with the field's precision and a width equal to the display size, or 10 when
   * that is 0. Any failure, such as a value that is not a Number, falls back to toString.
   */
  public String format(Object o, Locale locale) {
    if(o == null) {
      return Resource.getBundleText("NullDisplayText");
    }
    try {
      switch(getType()) {
        case 1: 
          return o.toString();

        case 4: 
        case 8:
          int width;
          if(getDisplaySize() != 0) {
            width = getDisplaySize();
          } else {
            width = 10;
          }
          return DoubleConversion.doubleToString(((Number)o).doubleValue(),
            getPrecision(), 0, width, 1, locale);

        default:
          return super.format(o, locale);
      }
    } catch(Exception e) {
      return o.toString();
    }
  }

  public Object clone() {
    SdcField field = (SdcField)super.clone();
    field.setFieldInfo(fieldInfo);
    return field;
  }

  public void setFieldInfo(SdcFieldDescriptor fieldInfo) {
    this.fieldInfo = fieldInfo;

    // Brings the base field in line with the new descriptor, with the descriptor's length used as
    // the display size.
    super.setName(this.fieldInfo.getName());
    super.setType(this.fieldInfo.getType());
    super.setDisplaySize(this.fieldInfo.getLength());
    super.setPrecision(this.fieldInfo.getPrecision());
  }

  public SdcFieldDescriptor getFieldInfo() {
    return fieldInfo;
  }
}
