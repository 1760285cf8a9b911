/*
 * Holds a duplicate-free list of data listeners under this object's lock and routes each event to
 * one listener method by its type code.
 */
package com.esri.mo2.data.feat;

import java.util.ArrayList;

/**
 * The listeners of one dataset; hands each event to the method of its type.
 */
public class DataListenerList {
    private final ArrayList listeners = new ArrayList();

    public synchronized void add(DataListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public synchronized void remove(DataListener listener) {
        listeners.remove(listener);
    }

    public void fireEvent(DataEvent event) {
        Object[] targets;
        synchronized (this) {
            // Listeners are called on a snapshot outside the lock, so one may add or remove
            // listeners during dispatch; such a change applies from the next event.
            targets = listeners.toArray();
        }
        for (int i = 0; i < targets.length; i++) {
            DataListener l = (DataListener) targets[i];
            switch (event.getType()) {
            case 1:
                l.begun(event);
                break;
            case 2:
                l.newData(event);
                break;
            case 3:
                l.completed(event);
                break;
            case 4:
                l.cancelled(event);
                break;
            case 5:
                l.grouped(event);
                break;
            // Type codes other than 1 to 5 reach no listener.
            default:
                break;
            }
        }
    }
}
