package com.esri.mo2.map.dpy;

import com.esri.mo2.util.EventMulticaster;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Support for multicasting <code>DisplayEvent</code> to 
 * <code>DisplayListeners</code>.
 */
class DisplayEventMulticaster extends EventMulticaster {
	protected void fireListenerEvent(EventListener listener, EventObject e) {

		// when the flag is set, an event also reaches the handlers that follow it
		int stopFlag = BaseLayer.stopFlag;

		// Event IDs 0 to 3 select start, cancel, finish and extent. Any other ID reaches no
		// handler.
		DisplayEvent event = (DisplayEvent)e;
		DisplayListener dl = (DisplayListener)listener;

		// A case that returns is the only handler called for that ID.
		switch (event.getID()) {
		case DisplayEvent.START:
			dl.start(event);
			if (stopFlag == 0) return;
		case DisplayEvent.CANCEL:
			dl.cancel(event);
			if (stopFlag == 0) return;
		case DisplayEvent.FINISH:
			dl.finish(event);
			if (stopFlag == 0) return;
		case DisplayEvent.EXTENT:
			dl.extent(event);  
			break;
		}
	}
}
