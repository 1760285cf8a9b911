package com.esri.mo2.data.feat;

import com.esri.mo2.cs.geom.FeatureGeometry;

/**
 * A query filter that also asks for a spatial relation to a geometry: 0 compares envelopes only,
 * any other relation compares the shapes themselves. The scale is the map scale searched at.
 */
public interface SpatialFilter extends QueryFilter {
    FeatureGeometry getGeometry();

    void setGeometry(FeatureGeometry geometry);

    int getSpatialRelation();

    void setSpatialRelation(int relation);

    double getScale();

    void setScale(double scale);

    boolean scaleIgnored();

    void ignoreScale(boolean ignore);
}
