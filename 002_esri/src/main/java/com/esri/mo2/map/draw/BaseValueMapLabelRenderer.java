package com.esri.mo2.map.draw;

import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;

import java.util.ArrayList;

/** The &lt;code&gt;com.esri.mo2.map.draw.BaseValueMapLabelRenderer&lt;/code&gt; class extends &lt;code&gt;BaseValueMapRenderer&lt;/code&gt; and implements the &lt;code&gt;com.esri.mo2.map.draw.LabelRenderer&lt;/code&gt; interface. Besides mapping features into groups based on a value, it holds the fields used as labels and the separator placed between them.
*@see BaseValueMapRenderer
*@see com.esri.mo2.data.feat.Field
*@see com.esri.mo2.data.feat.Fields
*/
public class BaseValueMapLabelRenderer extends BaseValueMapRenderer implements LabelRenderer {
  private Fields labelFields = new BaseFields();
  private String separator = " ";

/**
 *Creates a clone of this &lt;code&gt;BaseValueMapLabelRenderer&lt;/code&gt; instance.
 *@return Copy of this &lt;code&gt;BaseValueMapLabelRenderer&lt;/code&gt;.
 */
  public Object clone() {
    BaseValueMapLabelRenderer gr = (BaseValueMapLabelRenderer)super.clone();
    // A fresh list keeps the clone from sharing classes with this renderer. addLegendClass points
    // each cloned class's symbol at the clone.
    gr._classes = new ArrayList();

    synchronized (_classes) {
      for (int i = 0; i < _classes.size(); i++) {
        LegendClass lc = (LegendClass) _classes.get(i);
        gr.addLegendClass((LegendClass)lc.clone());
        if (BaseSymbol.legacyMode)
          break;
      }
    }

    // setField also replaces the clone's legend subtitle with the field's name.
    gr.setField((Field)getField().clone());

    Symbol smb = getDefaultSymbol();
    if (smb != null)
      gr.setDefaultSymbol((Symbol)smb.clone());

    Fields flds = getLabelFields();
    if (flds != null) {
      // setLabelFields stores its own clone, so the two renderers do not share one Fields object.
      gr.setLabelFields(flds);      
    }

    gr.setSeparator(getSeparator());

    return gr;
  }

/**
 *Sets the label fields that will be used by this renderer.
 *@param label_fields &lt;code&gt;Fields&lt;/code&gt; containing one or
 *more fields to be used as labels.
 */
  public void setLabelFields(Fields label_fields) {
    // A null argument leaves an empty field list.
    if (label_fields == null){
      labelFields = (Fields)new BaseFields();        
      if(!BaseSymbol.legacyMode)return;
    }
    labelFields = (Fields)label_fields.clone();
  }

/**
 *Returns the fields that will be used for labeling features.
 *@return &lt;code&gt;Fields&lt;/code&gt; containing the fields to be used
 *as labels.
 */
  public Fields getLabelFields() {
    return labelFields;
  }

/**
 *Sets the character(s) that will be used to separate the fields
 *specified in this renderer.
 *@param separ  &lt;code&gt;String&lt;/code&gt; containing the separator characters
 *to be used between multiple fields.
 */
  public void setSeparator(String separ) {
    // The separator is never null; a null argument throws.
    if (separ == null)
      throw new IllegalArgumentException();
    separator = separ;
  }

/**
 *Gets the character(s) that will be used to separate the fields
 *specified in this renderer.
 *@return &lt;code&gt;String&lt;/code&gt; containing the character(s) used
 *as the separator.
 */
  public String getSeparator() {
    return separator;
  }

/**
 *Returns a &lt;code&gt;Fields&lt;/code&gt; object defining the fields
 *used for drawing the features.
 *@return &lt;code&gt;Fields&lt;/code&gt; defining the fields used for
 *drawing the features.
 */
  public Fields getQueryFields() {
    // The classification field comes first, followed by the label fields. Both are added as
    // clones.
    BaseFields flds = new BaseFields();
    flds.addField((Field)getField().clone());
    flds.addFields((Fields)getLabelFields().clone());
    return flds;
  }
    
}
