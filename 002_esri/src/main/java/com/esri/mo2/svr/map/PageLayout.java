/*
 * Page layout whose extent starts as a 100 by 100 envelope at the origin, building this package's
 * Map and OverviewMap.
 */
package com.esri.mo2.svr.map;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.core.BaseLayout;

public class PageLayout extends BaseLayout {

	public PageLayout() {
		Envelope extent = new Envelope(0, 0, 100, 100);
		this.setExtent(extent);
	}

	public com.esri.mo2.map.core.Map constructMap() {
		return new Map();
	}

	public com.esri.mo2.map.core.OverviewMap constructOverviewMap() {
		return new OverviewMap();
	}

}
