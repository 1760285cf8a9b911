/*
 * Passes each feature selection event from the base multicaster to the listener method for its ID:
 * selected for a selection and cleared for a clear.
 */
package com.esri.mo2.map.dpy;

import com.esri.mo2.util.EventMulticaster;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Support for multicasting <code>FeatureSelectionEvent</code> to 
 * <code>FeatureSelectionListeners</code>.
 */
class FeatureSelectionEventMulticaster extends EventMulticaster {
	protected void fireListenerEvent(EventListener listener, EventObject e) {

		FeatureSelectionEvent event = (FeatureSelectionEvent)e;
		FeatureSelectionListener fsl = (FeatureSelectionListener)listener;

		// Each case breaks, so an event calls one listener method, and an ID matching neither case
		// is ignored.
		switch (event.getID()) {
		case FeatureSelectionEvent.FEATURESELECTED:
			fsl.selected(event);
			break;
		case FeatureSelectionEvent.FEATURECLEARED:
			fsl.cleared(event);
			break;
		}
	}
}
