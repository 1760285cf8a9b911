package com.esri.mo2.map.draw;

import com.esri.mo2.data.feat.Fields;

/**
 * Labels are built from these fields, joined by the separator when more than one field is set.
 */
public interface LabelRenderer
{
     /**
       * Sets the label fields using a Fields object
       */
    public void setLabelFields( Fields fields );

     /**
      * get the label fields  as a Fields object
      */
    public Fields getLabelFields();

     /**
      * Sets the field separator in case multiple fields are specified
      */
    public void setSeparator( String sep );

    /**
     * get the field separator
     */
    public String getSeparator();
}
