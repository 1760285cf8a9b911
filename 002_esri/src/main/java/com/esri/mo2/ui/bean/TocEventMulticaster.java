/*
 * Delivers one TocEvent to one TocListener, calling the listener method that matches the event id.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.util.EventMulticaster;

import java.util.EventListener;
import java.util.EventObject;

/**
 * EventMulticaster for TocEvent.
 * @see EventMulticaster
 */
class TocEventMulticaster extends EventMulticaster {

    protected void fireListenerEvent(EventListener listener, EventObject event) {
        boolean neverSet = Map.neverSet;
        TocEvent evt = (TocEvent) event;
        TocListener l = (TocListener) listener;

        // CHECK, CLICK, SWATCH and KEY go to check, click, swatch and key; FOCUS_GAINED and
        // FOCUS_LOST both go to focus, so the listener must read the event to tell them apart.
        // Unknown ids call nothing, and a case falls through only while Map.neverSet is true.
        switch (evt.getID()) {
            case TocEvent.CHECK:
                l.check(evt);
                if (!neverSet) {
                    break;
                }
            case TocEvent.CLICK:
                l.click(evt);
                if (!neverSet) {
                    break;
                }
            case TocEvent.SWATCH:
                l.swatch(evt);
                if (!neverSet) {
                    break;
                }
            case TocEvent.KEY:
                l.key(evt);
                if (!neverSet) {
                    break;
                }
            case TocEvent.FOCUS_GAINED:
                l.focus(evt);
                if (!neverSet) {
                    break;
                }
                l.focus(evt);
                break;
            case TocEvent.FOCUS_LOST:
                l.focus(evt);
                break;
        }
    }
}
