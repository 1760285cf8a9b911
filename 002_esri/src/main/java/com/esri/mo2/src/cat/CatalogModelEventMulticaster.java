/*
 * Delivers catalog events to listeners: EventMulticaster hands each listener and event pair to
 * this class, and the event id picks the listener callback.
 */
package com.esri.mo2.src.cat;

import com.esri.mo2.util.EventMulticaster;

import java.util.EventListener;
import java.util.EventObject;

class CatalogModelEventMulticaster extends EventMulticaster {
	/**
	 * Both arguments are cast without checks, so only CatalogModelListener listeners and
	 * CatalogModelEvent events may be registered or fired here. Ids outside 0 to 2 reach no
	 * callback.
	 */
	protected void fireListenerEvent(EventListener listener, EventObject object) {
		boolean interrupted = CatalogModel.interruptFlag != 0;
		CatalogModelEvent event = (CatalogModelEvent) object;
		CatalogModelListener modelListener = (CatalogModelListener) listener;
		switch (event.getID()) {
		case 0:
			modelListener.add(event);
			if (!interrupted) {
				return;
			}
		case 1:
			modelListener.remove(event);
			if (!interrupted) {
				return;
			}
		case 2:
			modelListener.refresh(event);
		default:
		}
	}
}
