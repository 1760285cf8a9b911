package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.map.draw.BaseValueMapRenderer;

import java.util.ArrayList;

/**
 * A value map renderer as it stands in a project file (VALUEMAPRENDERER): the lookup field by
 * name and the legend classes as ExactClass, RangeClass and OtherClass. RendererHelper turns it
 * into a unique value or class breaks renderer once the layer is known.
 */
public class ValueMapRendererHelper extends BaseValueMapRenderer
{
  /**
   * When null, getLookUpField falls back to the name of the superclass field.
   */
  private String lookUpField = null;

  public ValueMapRendererHelper()
  {
  }

  public void setLegendClasses(ArrayList c)
  {
    _classes = c;
  }

  public ArrayList getLegendClasses()
  {
    return _classes;
  }

  public void setLookUpField(String lookUpField)
  {
    this.lookUpField = lookUpField;
  }

  public String getLookUpField()
  {
    if (lookUpField != null) {
      return lookUpField;
    }
    return super.getField().getName();
  }
}
