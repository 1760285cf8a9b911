package com.esri.mo2.data.feat;

import java.util.EventListener;

/**
 * Listens to the data events of a dataset, one method per event type.
 */
public interface DataListener extends EventListener {
    void begun(DataEvent event);

    void newData(DataEvent event);

    void completed(DataEvent event);

    void cancelled(DataEvent event);

    void grouped(DataEvent event);
}
