package com.esri.mo2.file.shp;

/**
 * A node of the spatial index tree that SbnFile builds: the features in the node form a chain of
 * FeatureEntry objects starting at mStart (-1 when the node is empty).
 */
class TreeNode {
  int mStart = -1;
  int mNumFeatures = 0;
}
