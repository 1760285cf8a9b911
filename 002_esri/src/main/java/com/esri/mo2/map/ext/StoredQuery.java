package com.esri.mo2.map.ext;

import com.esri.mo2.data.feat.QueryFilter;

/**
 * A named query whose parameters are filled in before it runs.
 */
public interface StoredQuery extends Cloneable {
  public Object clone();
  public void setName(String name);
  public String getName();
  public QueryFilter getParameterizedFilter();
  public int size();
  public QueryFilter createFilter(String[] values);
}
