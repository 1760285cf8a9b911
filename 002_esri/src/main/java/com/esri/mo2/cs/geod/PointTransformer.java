package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.geom.PointApplicator;
import com.esri.mo2.cs.geom.PointCollection;

/**
 * Transforms the points of a line through its applicator, adding points where
 * the transformed line would bend.
 */
public interface PointTransformer
{
    public PointCollection warp(PointCollection points, boolean closed);

    public void setApplicator(PointApplicator applicator);

    public PointApplicator getApplicator();

    public void dispose();
}
