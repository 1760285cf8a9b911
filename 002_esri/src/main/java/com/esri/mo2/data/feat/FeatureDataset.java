package com.esri.mo2.data.feat;

/**
 * A dataset made of feature classes.
 */
public interface FeatureDataset extends GeoDataset {
    FeatureClass[] getFeatureClasses() throws Exception;

    FeatureClass getFeatureClass(int index) throws Exception;
}
