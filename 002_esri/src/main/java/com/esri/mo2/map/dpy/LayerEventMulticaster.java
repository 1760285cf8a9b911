package com.esri.mo2.map.dpy;

import com.esri.mo2.util.EventMulticaster;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Support for multicasting <code>LayerEvent</code> to 
 * <code>LayerListeners</code>.
 */
class LayerEventMulticaster extends EventMulticaster {
	LayerEventMulticaster() {
		// Layer events are set to be delivered synchronously.
		setAsynchronous(false);
	}
	protected void fireListenerEvent(EventListener listener, EventObject e) {
		
		// when the flag is set, an event also reaches the handlers that follow it
		int stopFlag = BaseLayer.stopFlag;

		LayerEvent event = (LayerEvent)e;
		LayerListener ll = (LayerListener)listener;

		// IDs 0 to 4 select add, move, remove, change and removeAll. Any other ID reaches no
		// handler.
		switch (event.getID()) {
		case LayerEvent.ADD:
			ll.add(event);
			if (stopFlag == 0) return;
		case LayerEvent.MOVE:
			ll.move(event);
			if (stopFlag == 0) return;
		case LayerEvent.REMOVE:
			ll.remove(event);
			if (stopFlag == 0) return;
		case LayerEvent.CHANGE:
			ll.change(event);
			if (stopFlag == 0) return;
		case LayerEvent.REMOVEALL:
			ll.removeAll(event);
			break;
		}
	}
}
