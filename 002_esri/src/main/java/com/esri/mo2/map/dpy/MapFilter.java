package com.esri.mo2.map.dpy;

import com.esri.mo2.data.feat.SpatialFilter;

/**
 * MapFilter is a SpatialFilter bound to a DisplayArea.
 *
 */
public interface MapFilter extends SpatialFilter 
{
	/**
	 * Set the DisplayArea in the display to use this filter with.
	 */
	public void setDisplayArea(DisplayArea area);

	/**
	 * Get the DisplayArea in the display that is defined by this filter.
	 */
	public DisplayArea getDisplayArea();
}
