package com.esri.mo2.data.feat;

/**
 * A data listener that ignores every event; subclasses override what they need.
 */
public abstract class DataAdapter implements DataListener {
    public void begun(DataEvent event) {
    }

    public void newData(DataEvent event) {
    }

    public void completed(DataEvent event) {
    }

    public void cancelled(DataEvent event) {
    }

    public void grouped(DataEvent event) {
    }
}
