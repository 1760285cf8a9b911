package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.geom.FeatureGeometry;

/**
 * The region, in geographic radians, within which a coordinate system can
 * project. It may come in several parts; clip returns the part of a geometry
 * that lies in part index, or null.
 */
public interface Horizon extends Cloneable
{
    public FeatureGeometry clip(FeatureGeometry geometry, int index);

    public int size();

    /**
     * Whether the point, in geographic radians, lies within the horizon.
     */
    public boolean inside(double x, double y);

    public Object clone();
}
