/*
 * Spatial filter that keeps a display area and, whenever the area is set, takes its scale from
 * that area's inverse transform.
 */
package com.esri.mo2.map.dpy;

import com.esri.mo2.data.feat.BaseSpatialFilter;

public class BaseMapFilter
		extends BaseSpatialFilter
		implements MapFilter {
	private DisplayArea displayArea;

	public void setDisplayArea(DisplayArea displayArea) {
		this.displayArea = displayArea;
		setScale(this.displayArea.getInverseTransform().getScale());
	}

	public DisplayArea getDisplayArea() {
		return this.displayArea;
	}
}
