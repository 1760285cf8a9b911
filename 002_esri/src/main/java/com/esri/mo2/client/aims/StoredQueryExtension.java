package com.esri.mo2.client.aims;

import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.ext.BaseStoredQueryExtension;

import java.io.IOException;

/**
 * The subclass of {@link BaseStoredQueryExtension} that runs stored queries
 * against the layer's feature class.
 */
public final class StoredQueryExtension extends BaseStoredQueryExtension {
    /**
     * call the search method of the feature class
     */
    protected Cursor search(QueryFilter queryFilter) throws IOException {
        // Assumes the layer is a FeatureLayer backed by a LazyFeatureClass; any other layer or
        // feature class throws ClassCastException here.
        LazyFeatureClass fc = (LazyFeatureClass) ((FeatureLayer) getLayer()).getFeatureClass();

        // the query uses the layer's current map scale
        return fc.openRowCursor(null, queryFilter, getLayer().getMapScale(), null);
    }
}
