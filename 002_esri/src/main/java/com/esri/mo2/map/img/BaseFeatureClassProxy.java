/*
 * Stands in for a feature class by carrying a name, feature type, optional fields and an extent,
 * but its search finds nothing. It records whether an extent was set, so setDefaultExtent only
 * fills in a missing one. Data events reach the superclass only while processDataEvent is on, and
 * it starts off.
 */
package com.esri.mo2.map.img;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseFeatureClass;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataEvent;
import com.esri.mo2.data.feat.DataSelectionSet;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.Identifiable;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.util.EmptyCursor;

public class BaseFeatureClassProxy
extends BaseFeatureClass
{
  /**
   * Turns true after any setExtent call, including the one made by the constructor.
   */
  private boolean extentSet;
  private boolean processDataEvent;
  
  public BaseFeatureClassProxy(String name, int shapeFieldType)
  {
    this(name, shapeFieldType, null, null);
  }
  
  public BaseFeatureClassProxy(String name, int shapeFieldType, Envelope extent, Fields fields)
  {
    this.extentSet = false;
    this.processDataEvent = false;
    
    super.setName(name);
    super.setFeatureType(shapeFieldType);
    if (fields != null) {
      super.setFields(fields);
    }
    if (extent != null) {
      setExtent(extent);
    }
  }
  
  public void setDefaultExtent(Envelope extent)
  {
    if (false == this.extentSet) {
      setExtent(extent);
    }
  }
  
  public void setExtent(Envelope extent)
  {
    super.setExtent(extent);
    this.extentSet = true;
  }
  
  public Identifiable getData(Comparable identifier)
  {
    return super.getData(identifier);
  }
  
  public Cursor search(QueryFilter queryFilter)
  {
    return new EmptyCursor();
  }
  
  /**
   * Events are dropped until a subclass turns processing on with setProcessDataEvent.
   */
  public void dispatchEvent(DataEvent evt)
  {
    if (getProcessDataEvent()) {
      super.dispatchEvent(evt);
    }
  }
  
  protected void setProcessDataEvent(boolean processDataEvent)
  {
    this.processDataEvent = processDataEvent;
  }
  
  public boolean getProcessDataEvent()
  {
    return this.processDataEvent;
  }
  
  /**
   * queryFilter must not be null. Without caching, the selection wraps this class's search cursor,
   * which is empty unless a subclass overrides search.
   */
  public SelectionSet select(QueryFilter queryFilter)
  {
    if (queryFilter.getUseCache()) {
      return super.select(queryFilter);
    }
    Cursor cur = search(queryFilter);
    return new DataSelectionSet(this, cur);
  }
}
