/*
 * Delivers one PickEvent to one PickListener, choosing the listener method from the event id.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.util.EventMulticaster;

import java.util.EventListener;
import java.util.EventObject;

/**
 * EventMulticaster for PickEvent.
 * @see EventMulticaster
 */
class PickEventMulticaster extends EventMulticaster {

    protected void fireListenerEvent(EventListener listener, EventObject event) {
        boolean neverSet = Map.neverSet;
        final PickEvent evt = (PickEvent) event;
        final PickListener l = (PickListener) listener;

        // BEGIN calls beginPick, DATA calls foundData and END calls endPick; an unknown id calls
        // nothing. A case falls through to the following ones only while Map.neverSet is true.
        switch (evt.getId()) {
            case PickEvent.BEGIN:
                l.beginPick(evt);
                if (!neverSet) {
                    break;
                }
            case PickEvent.DATA:
                l.foundData(evt);
                if (!neverSet) {
                    break;
                }
            case PickEvent.END:
                l.endPick(evt);
                break;
        }
    }
}
