package com.esri.mo2.file.shp;

import com.esri.mo2.util.IntegerBox;

/**
 * A feature as written to an index record: scaled bounds and record number.
 */
class FeatureRef {
  IntegerBox mBounds;
  int mFeatureId;
}
