/*
 * Feature class whose server requests use the Query service extension and which turns off
 * data-event processing; its search routes spatial queries through the TileCache and sends all
 * other queries straight to the server.
 */
package com.esri.mo2.client.aims;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.SpatialFilter;
import com.esri.mo2.data.omc.TileCache;
import com.esri.mo2.xml.aims.rr.AimsFeatureService;

final class CachedQueryFeatureClass extends CachedFeatureClass
{
  CachedQueryFeatureClass(String name, int featureType, Envelope e, AimsFeatureService service)
  {
    super(name, featureType, e, service);
    setRetrievalServiceExtension("Query");
    setProcessDataEvent(false);
  }

  /**
   * Spatial queries call fetchWait for the query envelope unless isVisited returns 2, then use the
   * parent search. Other queries have their cache flag cleared on the caller's own filter, so the
   * parent searches uncached. Errors are logged and give null.
   */
  public Cursor search(QueryFilter query)
  {   
    Cursor result = null;
    if (query instanceof SpatialFilter)
    {
      SpatialFilter efhq = (SpatialFilter)query;
      Envelope e = efhq.getGeometry().getEnvelope();
      try
      {
        double s = efhq.getScale();
        // will not fetch when in-view
        TileCache tc = TileCache.get();
        int v = tc.isVisited(this, s, e);
        if (v != 2)
          tc.fetchWait(this, s, e, e);
        result = super.search(query);
      }
      catch (Exception ioe)
      {
	  	logError(ioe);
      }
    }
    else 
    {
      query.setUseCache(false);
      result = super.search(query);
    }
    return result;
  }
}
