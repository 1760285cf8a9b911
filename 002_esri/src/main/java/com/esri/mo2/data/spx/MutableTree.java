package com.esri.mo2.data.spx;

import com.esri.mo2.cs.geom.Envelope;

/**
 * A spatial index whose entries can be taken out again.
 */
public interface MutableTree extends Tree {
    void remove(SpatialNode spatialNode);

    void removeByEnvelope(Envelope env);
}
