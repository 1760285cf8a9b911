package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.geom.FeatureGeometry;

/**
 * Moves geometry from a source coordinate system into a target one.
 */
public interface CoordinateTransformation
{
    /**
     * Returns a transformed copy of the geometry, clipped to the target's
     * horizon; null when nothing of it lies within the horizon.
     */
    public FeatureGeometry transform(FeatureGeometry geometry);

    public CoordinateSystem getSource();

    public CoordinateSystem getTarget();

    public void dispose();
}
