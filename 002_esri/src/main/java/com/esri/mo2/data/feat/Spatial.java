package com.esri.mo2.data.feat;

import com.esri.mo2.cs.geom.Envelope;

/**
 * Something with a place on the map.
 */
public interface Spatial {
    Envelope getEnvelope();
}
