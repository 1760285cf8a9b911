package com.esri.mo2.ui.toc;

/**
 * Receives DataFrameEvents from a TreeToc. Each method matches one event id, and getDataFrame on
 * the event may return null.
 */
public interface DataFrameListener
{
  /**
   * DataFrame inserted into the TOC.
   * @param dataFrameEvent
   */
  public void inserted(DataFrameEvent dataFrameEvent);
  
  /**
   * DataFrame removed from the TOC.
   * @param dataFrameEvent
   */
  public void removed(DataFrameEvent dataFrameEvent);
  /**
   * DataFrame activated within the TOC.
   * @param dataFrameEvent
   */
  public void activated(DataFrameEvent dataFrameEvent);
  /**
   * DataFrame de-activated within the TOC.
   * @param dataFrameEvent
   */
  public void deactivated(DataFrameEvent dataFrameEvent);
}
