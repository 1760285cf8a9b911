/*
 * Feature class queried remotely; its identifier keys TileCache's per-class caches, and it exposes
 * scale base, factor and caching switches.
 */
package com.esri.mo2.data.omc;

import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.FeatureClass;

public interface RemoteFeatureClass extends FeatureClass
{
  Cursor retrieve(RemoteQuery query);
  double getScaleBase();
  double getScaleFactor();
  String getIdentifier();
  void setGeneralizing(boolean generalize);
  boolean isGeneralizing();
  void cacheCleared();
  void setUseFeatureCaching(boolean on);
}
