/*
 * Joins two horizons into one whose parts are numbered across both: the first horizon's parts come
 * first, and a point is inside when either horizon holds it.
 */
package com.esri.mo2.cs.proj;

import com.esri.mo2.cs.geod.Horizon;
import com.esri.mo2.cs.geom.FeatureGeometry;

/**
 * A horizon made of the parts of two horizons, the first one's parts first.
 */
public class DoubleHorizon implements Horizon
{
    private Horizon first;
    private Horizon second;

    public DoubleHorizon(Horizon first, Horizon second)
    {
        this.first = first;
        this.second = second;
    }

    public FeatureGeometry clip(FeatureGeometry geometry, int index)
    {
        // Indices below first.size() go to the first horizon; the rest are shifted down by that
        // size. With one part in each, index 1 becomes second.clip(geometry, 0).
        if (index < first.size())
            return first.clip(geometry, index);
        return second.clip(geometry, index - first.size());
    }

    public boolean inside(double x, double y)
    {
        return first.inside(x, y) || second.inside(x, y);
    }

    public int size()
    {
        return first.size() + second.size();
    }

    public Object clone()
    {
        return new DoubleHorizon((Horizon)first.clone(), (Horizon)second.clone());
    }
}
