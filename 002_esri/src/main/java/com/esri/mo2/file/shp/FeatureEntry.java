package com.esri.mo2.file.shp;

import com.esri.mo2.util.IntegerBox;

/**
 * A feature placed in a node of the spatial index being built: its bounds scaled to 0..255, its
 * record number and the index of the next entry of the same node (-1 at the end of the chain).
 */
class FeatureEntry {
  IntegerBox mBounds;
  int mFeatureId;
  int mNext;

  FeatureEntry(IntegerBox bounds, int featureId, int next) {
    mBounds = bounds;
    mFeatureId = featureId;
    mNext = next;
  }
}
