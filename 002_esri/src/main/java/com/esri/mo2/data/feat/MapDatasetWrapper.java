package com.esri.mo2.data.feat;

/**
 * A map dataset that stands for another one.
 */
public interface MapDatasetWrapper {
    MapDataset getWrappedObject();
}
