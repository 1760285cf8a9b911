package com.esri.mo2.data.feat;

/**
 * A place that holds datasets by name.
 */
public interface Workspace {
    String getName();

    String[] getDatasetNames();

    Dataset[] getDatasets();
}
