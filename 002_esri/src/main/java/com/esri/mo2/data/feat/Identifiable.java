package com.esri.mo2.data.feat;

/**
 * Data that carries an id, by which a selection set holds it.
 */
public interface Identifiable extends Data {
    DataID getDataID();
}
