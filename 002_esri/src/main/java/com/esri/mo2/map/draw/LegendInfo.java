package com.esri.mo2.map.draw;

import com.esri.mo2.data.feat.Feature;

/**
 * This interface should be implemented by all the renderers in order to provide
 * information describing the symbology to the TOC or Legend control
 */
public interface LegendInfo
{
      /**
       * Defines the Label to be used for symbol classification.
       * Examples would be "Field1|Field2" or "MODULUS_LABEL" etc.
       */
      public String getLegendSubtitle();

      /**
       * Return the number of classes for legend
       */
      public int getLegendClassCount();

      /**
       * Return an instance of a Legend class for a given index
       */
      public LegendClass getLegendClass( int index );

      /**
       * Return the feature used to drawpatches in the Legend
       * for a given legend class index
       * The independent coordinate space of this feature is [0,0,65535,65535]
       */
      public Feature getLegendSwatchFeature( int forIndex );
}
