/*
 * Adds a geometry, a spatial relation code, a scale and an ignore-scale flag to a query filter,
 * each as an unchecked property. The inherited clone copies these fields shallowly, so the
 * geometry object is shared with the copy.
 */
package com.esri.mo2.data.feat;

import com.esri.mo2.cs.geom.FeatureGeometry;

/**
 * A query filter with a geometry, a spatial relation and a scale.
 */
public class BaseSpatialFilter extends BaseQueryFilter implements SpatialFilter {
    private FeatureGeometry geometry;
    /**
     * Defaults to 0, which BaseQueryFilterCursor treats as an envelope overlap test.
     */
    private int spatialRelation;
    private double scale;
    private boolean scaleIgnored;

    public FeatureGeometry getGeometry() {
        return geometry;
    }

    public void setGeometry(FeatureGeometry geometry) {
        this.geometry = geometry;
    }

    public int getSpatialRelation() {
        return spatialRelation;
    }

    public void setSpatialRelation(int relation) {
        this.spatialRelation = relation;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public boolean scaleIgnored() {
        return scaleIgnored;
    }

    public void ignoreScale(boolean ignore) {
        this.scaleIgnored = ignore;
    }
}
