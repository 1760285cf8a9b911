package com.esri.mo2.ui.bean;

/**
 * An abstract Tool class used for making rectangular area selections on the
 * map, using a rubberband and mouse drag action, for the purpose of zooming to
 * a specific location or area. It collects and delivers an extent geometry
 * (Envelope) on the rubberband completed action, for the purpose of being
 * used elsewhere, such as in ZoomIn and ZoomOut.
 *
 * @see ZoomIn
 * @see ZoomOut
 */
public abstract class ZoomRect extends com.esri.mo2.ui.bean.RubberBandTool {

	/**
	 * This factor is used by click zooms in both ZoomIn and ZoomOut.
	 */
	private double defaultZoomFactor = 1.5;
	/**
	Sets the zoom factor for the tool. The ratio must be greater than 1.0.
	@param factor the ratio to zoom the map by
	*/
	public void setDefaultZoomFactor(double factor) {
		// Values of 1.0 or less, and NaN, are silently ignored. A factor below 1 would reverse the
		// zoom direction, and 1 would do nothing.
		if (factor > 1.0) {
			defaultZoomFactor = factor;
		}
	}

	/**
	Returns the zoom factor by which extent is multiplied.
	@return zoomFactor double
	*/
	public double getDefaultZoomFactor() {
		return defaultZoomFactor;
	}
}
