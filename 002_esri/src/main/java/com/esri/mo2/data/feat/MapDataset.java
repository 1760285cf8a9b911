package com.esri.mo2.data.feat;

import com.esri.mo2.cs.geom.Envelope;

/**
 * A dataset that a map layer shows: searchable, and telling its listeners when its data change.
 */
public interface MapDataset extends GeoDataset, Searchable {
    void setCoordinateSystemStatus(boolean status);

    boolean getCoordinateSystemStatus();

    void dispose();

    boolean isDisposed();

    void dispatchEvent(DataEvent event);

    void addDataListener(DataListener listener);

    void removeDataListener(DataListener listener);

    void invalidate();

    void fetch(Envelope targetEnv, double targetScale, int targetColumn, int targetRow);
}
