package com.esri.mo2.data.feat;

import com.esri.mo2.cs.geom.Envelope;

/**
 * A table of features of one type (0 point, 1 line, 2 polygon).
 */
public interface FeatureClass extends MapDataset, Table {
    int getFeatureType();

    Field getShapeField();

    Cursor searchEnvelope(Envelope env, QueryFilter filter) throws Exception;
}
