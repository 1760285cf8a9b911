package com.esri.mo2.data.spx;

/**
 * A spatial index whose entries can be taken out again.
 */
public interface MutableTree extends Tree {
    void remove(SpatialNode spatialNode);
}
