package com.esri.mo2.map.draw;

/**
 * @interface <code>ClassBreaksRenderer<code/> extends <code>ValueMapRenderer<code/>.
 * It defines the common behavior for all Renderers drawing FeatureLayer features by
 * the value of a numeric attribute of the feature.
 */

public interface ClassBreaksRenderer extends ValueMapRenderer{
  /**
  *Constant for UNKNOWN classification pattern.
  */ 
  public final static int CLASSIFY_UNKNOWN = 0;
  /**
  *Constant for EQUALINTERVAL classification pattern.
  */ 
  public final static int CLASSIFY_EQUALINTERVAL = 1;
  /**
  *Constant for QUANTILE classification pattern.
  */ 
  public final static int CLASSIFY_QUANTILE = 2;
  /**
  *Constant for MANUAL classification pattern.
  */ 
  public final static int CLASSIFY_MANUAL = 3;

  /**
  *Returns the current classification setting.
  *@return CLASSIFY_EQUALINTERVAL, CLASSIFY_QUANTILE, CLASSIFY_MANUAL, or CLASSIFY_UNKNOWN
  */ 
  public int getClassification();
  /**
  *Sets the classification setting, which determines how this renderer determines breaks when
  *the addBreak() method is called.
  *@param classificationType classification type: CLASSIFY_EQUALINTERVAL, CLASSIFY_QUANTILE, CLASSIFY_MANUAL, or CLASSIFY_UNKNOWN.
  */
  public void setClassification(int classificationType);
  /**
  *Convenience method that instructs the renderer to add a legend class having the specified symbol
  *and using the specified range of values. This method determines how a new legend class is added based upon the 
  *classification setting.
  *
  *@param symbol the symbol
  *@param range the value range
  */
  public LegendClass addBreak(Symbol symbol, Range range);
}
