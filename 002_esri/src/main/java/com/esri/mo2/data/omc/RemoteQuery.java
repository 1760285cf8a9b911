/*
 * Describes a query by its scale, filter and user object; cancel stops it.
 */
package com.esri.mo2.data.omc;

import com.esri.mo2.data.feat.QueryFilter;

public interface RemoteQuery
{
  double getScale();
  QueryFilter getQueryFilter();
  void cancel();
  Object getUserObject();
}
