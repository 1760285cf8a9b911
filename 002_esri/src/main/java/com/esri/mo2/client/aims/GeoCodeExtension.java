/*
 * Geocodes strings against a feature layer through the service of the layer's LazyFeatureClass.
 * The matching features are reported to a PickListener as a begin, data and end sequence of pick
 * events.
 */
package com.esri.mo2.client.aims;

import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.ext.BaseGeoCodeExtension;
import com.esri.mo2.ui.bean.BasePick;
import com.esri.mo2.ui.bean.PickEvent;
import com.esri.mo2.ui.bean.PickListener;
import com.esri.mo2.util.IteratorCursor;

import java.io.IOException;
import java.util.ArrayList;

public final class GeoCodeExtension extends BaseGeoCodeExtension {
	BasePick pick = new BasePick();

	/**
	 * Sends BEGIN, then one DATA event whose cursor walks the found features, then END. An empty
	 * array gives an empty cursor, and with forceBreak set the cursor holds the first feature
	 * only.
	 */
	void dispatchPick(PickListener pl, Feature[] found) throws IOException {
		pl.beginPick(new PickEvent(pick, PickEvent.BEGIN, null));

		ArrayList sf = new ArrayList(found.length);
		for (int i = 0; i < found.length; i++) {
			sf.add(found[i]);
			if (AIMSException.forceBreak) {
				break;
			}
		}

		IteratorCursor fc = new IteratorCursor(sf.iterator());
		pl.foundData(new PickEvent(this.pick, PickEvent.DATA, this
				.getLayer(), fc));
		pl.endPick(new PickEvent(this.pick, PickEvent.END, null, null));
	}

	public boolean getLayerCapabilityAvailable() {
		return true;
	}

	public void geocode(String[] strToGeocode, PickListener pl, int offset,
		int maxCount, boolean caseSensitive) throws IOException {
		// the layer's feature class sends the geocode request; the found
		// features are dispatched to the listener
		LazyFeatureClass featureClass = (LazyFeatureClass) ((FeatureLayer)getLayer()).getFeatureClass();
		
		Feature[] foundFeatures = featureClass.getService().geocodeRequest(featureClass.getName(), this.getStyle(), strToGeocode, offset, maxCount, caseSensitive);
		
		dispatchPick(pl, foundFeatures);
	}

	/**
	 * The copy gets its own BasePick, so events from the clone do not carry the original's pick
	 * source.
	 */
	public Object clone() {
		GeoCodeExtension gce = (GeoCodeExtension) super.clone();
		gce.pick = new BasePick();
		return gce;
	}
}
