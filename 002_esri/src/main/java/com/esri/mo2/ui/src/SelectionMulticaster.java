/*
 * Adapts EventMulticaster to selection events by casting the listener and event, then calling
 * selectionChanged.
 */
package com.esri.mo2.ui.src;

import com.esri.mo2.util.EventMulticaster;

import java.util.EventListener;
import java.util.EventObject;

class SelectionMulticaster extends EventMulticaster {
		
	protected void fireListenerEvent(EventListener l, EventObject e) {
		((SelectionListener)l).selectionChanged((SelectionEvent)e);
	}
}
