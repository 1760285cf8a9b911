package com.esri.mo2.map.ext;

import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.QueryFilter;

/**
 * A named query whose parameters are filled in before it runs.
 */
public interface StoredQuery extends Cloneable {
  public Object clone();
  public void setName(String name);
  public String getName();
  public void setParameterizedFilter(QueryFilter filter);
  public QueryFilter getParameterizedFilter();
  public void addParameter(int location, String name, Field field);
  public void setParameter(int pNdx, int location, String name, Field field);
  public void removeParameter(int pNdx);
  public int size();
  public String getParameterName(int pNdx);
  public int getParameterLocation(int pNdx);
  public Field getParameterField(int pNdx);
  public QueryFilter createFilter(String[] values);
}
