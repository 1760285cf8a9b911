package com.esri.mo2.file.shp;

/**
 * Where the features of one index node are stored: the first record and the feature count.
 */
class RecordRange {
  int mStart;
  int mNumFeatures;
}
