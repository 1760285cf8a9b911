/*
 * Delays creating its BaseImageClassProxy until it is needed, and in the meantime stores the
 * extent, coordinate system, status and data listeners itself. ensureProxy builds the proxy on the
 * first setDefaultExtent, search, dispatchEvent, invalidate or fetch, and initializeObject hands
 * over the queued settings. Once the proxy exists, the getters read from it and the setters write
 * to it. dispose drops the proxy, so the next such call builds a fresh one from the wrapper's
 * stored values.
 */
package com.esri.mo2.map.img;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseMapDataset;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataEvent;
import com.esri.mo2.data.feat.DataListener;
import com.esri.mo2.data.feat.MapDataset;
import com.esri.mo2.data.feat.MapDatasetWrapper;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.Workspace;

import java.util.LinkedList;

public class BaseImageClassProxyWrapper
extends BaseMapDataset
implements ImageClass, MapDatasetWrapper
{
  /**
   * Null until ensureProxy runs, and null again after dispose.
   */
  private BaseImageClassProxy rasterClass;
  private Workspace workspace;
  /**
   * Set only when a coordinate system is given before the proxy exists, so that initializeObject
   * copies it across.
   */
  private boolean coordinateSystemSet;
  private boolean extentSet;
  /**
   * Listeners added before the proxy exists, registered with the proxy when it is built.
   */
  private LinkedList listeners;
  
  public MapDataset getWrappedObject()
  {
    return this.rasterClass;
  }
  
  public void dispose()
  {
    if (this.rasterClass == null) {
      return;
    }

    this.rasterClass.dispose();
    this.rasterClass = null;
  }
    
  private void ensureProxy()
  {
    if (this.rasterClass != null) {
      return;
    }
    if (this.extentSet)
    {
      // The extent is passed on only when one was given, to the constructor or to setExtent.
      this.rasterClass = new BaseImageClassProxy(super.getName(), super.getExtent());
      if (BaseImageLayerSource.loopGuard == 0) {
        initializeObject();
        return;
      }
    }
    // Without a set extent the proxy starts with none, so a later setDefaultExtent on it can still
    // take effect.
    this.rasterClass = new BaseImageClassProxy(super.getName(), null);
    
    initializeObject();
  }
  
  /**
   * Runs right after the proxy is built. The queued listeners are registered with it, the
   * coordinate system is copied only if one was set, and the status is copied in any case.
   */
  protected void initializeObject()
  {
    for (int i = 0; i < this.listeners.size(); i++)
    {
      DataListener l = (DataListener)this.listeners.get(i);
      this.rasterClass.addDataListener(l);
      if (BaseImageLayerSource.loopGuard != 0) {
        break;
      }
    }
    if (this.coordinateSystemSet) {
      this.rasterClass.setCoordinateSystem(super.getCoordinateSystem());
    }
    this.rasterClass.setCoordinateSystemStatus(super.getCoordinateSystemStatus());
  }
  
  public BaseImageClassProxyWrapper(String name, Envelope extent)
  {
    this.coordinateSystemSet = false;
    this.extentSet = false;
    
    this.listeners = new LinkedList();
    super.setName(name);
    if (extent != null) {
      super.setExtent(extent);
      this.extentSet = true;
    }
  }
  
  public BaseImageClassProxyWrapper(String name)
  {
    this(name, null);
  }
  
  /**
   * Builds the proxy first, so the default goes to the proxy, which ignores it if an extent was
   * already passed in. getExtent then reads the proxy's value.
   */
  public void setDefaultExtent(Envelope extent)
  {
    ensureProxy();
    this.rasterClass.setDefaultExtent(extent);
  }
  
  public void setExtent(Envelope extent)
  {
    if (this.rasterClass != null) {
      this.rasterClass.setExtent(extent);
    }
    // extentSet is set even when the proxy exists, so a proxy rebuilt after dispose is created
    // with this extent.
    this.extentSet = true;
    super.setExtent(extent);
  }
  
  public Cursor search(QueryFilter queryFilter)
  {
    ensureProxy();
    return this.rasterClass.search(queryFilter);
  }
  
  public void dispatchEvent(DataEvent evt)
  {
    ensureProxy();
    this.rasterClass.dispatchEvent(evt);
  }
  
  public synchronized void addDataListener(DataListener l)
  {
    // Before the proxy exists the listener is queued; after that it goes straight to the proxy.
    if (this.rasterClass != null) {
      this.rasterClass.addDataListener(l);
    } else {
      this.listeners.add(l);
    }
  }
  
  public synchronized void removeDataListener(DataListener l)
  {
    if (this.rasterClass != null) {
      this.rasterClass.removeDataListener(l);
    }
    // Also removed from the queue, so a proxy built later does not register it.
    this.listeners.remove(l);
  }
  
  public void invalidate()
  {
    ensureProxy();
    this.rasterClass.invalidate();
  }
  
  public void fetch(Envelope targetWindow, double dpi, int dpWidth, int dpHeight)
  {
    ensureProxy();
    this.rasterClass.fetch(targetWindow, dpi, dpWidth, dpHeight);
  }
  
  public void setCoordinateSystem(CoordinateSystem coordinateSystem)
  {
    // Once the proxy exists only the proxy is updated, and coordinateSystemSet stays as it was.
    if (this.rasterClass != null) {
      this.rasterClass.setCoordinateSystem(coordinateSystem);
    } else {
      this.coordinateSystemSet = true;
      super.setCoordinateSystem(coordinateSystem);
    }
  }
  
  public CoordinateSystem getCoordinateSystem()
  {
    if (this.rasterClass != null) {
      return this.rasterClass.getCoordinateSystem();
    }
    return super.getCoordinateSystem();
  }
  
  public Envelope getExtent()
  {
    if (this.rasterClass != null) {
      return this.rasterClass.getExtent();
    }
    return super.getExtent();
  }
  
  public boolean getCoordinateSystemStatus()
  {
    if (this.rasterClass != null) {
      return this.rasterClass.getCoordinateSystemStatus();
    }
    return super.getCoordinateSystemStatus();
  }
  
  public void setCoordinateSystemStatus(boolean status)
  {
    if (this.rasterClass != null) {
      this.rasterClass.setCoordinateSystemStatus(status);
    }
    super.setCoordinateSystemStatus(status);
  }
  
  public String getName()
  {
    if (this.rasterClass != null) {
      return this.rasterClass.getName();
    }
    return super.getName();
  }
  
  public Workspace getWorkspace()
  {
    if (this.rasterClass != null) {
      return this.rasterClass.getWorkspace();
    }
    return this.workspace;
  }
}
