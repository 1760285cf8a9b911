package com.esri.mo2.map.ext;

import com.esri.mo2.map.dpy.LayerExtension;

import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.QueryFilter;
import java.io.IOException;

/**
 * A layer extension holding the stored queries of a layer and running them.
 */
public interface StoredQueryExtension extends LayerExtension {
  public int size();
  public StoredQuery getStoredQuery(int index);
  public StoredQuery getStoredQuery(String queryName);
  public StoredQuery[] getStoredQueries();
  public Cursor query(QueryFilter queryFilter) throws IOException;
}
