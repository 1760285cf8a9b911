/*
 * Stands in for an image class with a name and an optional extent. setDefaultExtent applies only
 * while no extent has been set, and searching is not supported.
 */
package com.esri.mo2.map.img;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseMapDataset;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.QueryFilter;

public class BaseImageClassProxy
extends BaseMapDataset
implements ImageClass
{
  private boolean extentSet;
  
  public BaseImageClassProxy(String name)
  {
    this(name, null);
  }
  
  public BaseImageClassProxy(String name, Envelope extent)
  {
    this.extentSet = false;
    
    super.setName(name);
    if (extent != null) {
      setExtent(extent);
    }
  }
  
  public void setDefaultExtent(Envelope extent)
  {
    if (!this.extentSet) {
      setExtent(extent);
    }
  }
  
  public void setExtent(Envelope extent)
  {
    super.setExtent(extent);
    this.extentSet = true;
  }
  
  public Cursor search(QueryFilter queryFilter)
  {
    // Callers that forward search here, such as the wrapper, get this exception too.
    throw new UnsupportedOperationException();
  }
  
  public void setCoordinateSystemStatus(boolean status)
  {
    super.setCoordinateSystemStatus(status);
  }
}
