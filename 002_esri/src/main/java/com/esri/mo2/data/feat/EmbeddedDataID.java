package com.esri.mo2.data.feat;

/**
 * An id that holds the row it names.
 */
public interface EmbeddedDataID extends DataID {
    Identifiable getData();
}
