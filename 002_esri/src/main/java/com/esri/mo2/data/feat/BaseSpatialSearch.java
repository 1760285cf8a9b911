package com.esri.mo2.data.feat;

import com.esri.mo2.util.EmptyCursor;

/**
 * Searches a feature class with a spatial filter: the class hands out what lies in the envelope
 * of the filter geometry, and the filter then keeps the rows that meet it.
 */
public class BaseSpatialSearch {
    private final FeatureClass featureClass;

    public BaseSpatialSearch(FeatureClass featureClass) {
        if (featureClass == null) throw new IllegalArgumentException();
        this.featureClass = featureClass;
    }

    public Cursor search(SpatialFilter filter) throws Exception {
        Cursor candidates = featureClass.searchEnvelope(filter.getGeometry().getEnvelope(), filter);
        if (candidates == null) return new EmptyCursor();
        try {
            return new BaseQueryFilterCursor(candidates, filter);
        } catch (Exception e) {
            candidates.dispose();
            throw e;
        }
    }
}
