package com.esri.mo2.map.draw;

import com.esri.mo2.map.dpy.DisplayArea;

/**
 *  The ScaleDependentRenderer interface defines the methods of a renderer whose use
 *  depends on the scale of the Layerset it operates upon.
 */
public interface ScaleDependentRenderer extends Renderer
{
	/**
	 * Defines a range of scales over which the renderer can draw features, given as
	 * display scales expressed as doubles (for example 1.0/50000).
	 * @param minimumScale The smallest scale at which rendering can occur.
	 * @param maximumScale The largest scale at which rendering can occur.
	 * @see #getMinimumScale
	 * @see #getMaximumScale
	 * @see #setRange(double, double, int)
	 * @see #setRange(long, long)
	 */
	public void setRange(double minimumScale, double maximumScale);

	/**
	 * Defines a range of scales over which the renderer can draw features.
	 * @param minimumScale The smallest scale at which rendering can occur.
	 * @param maximumScale The largest scale at which rendering can occur.
	 * @param divisorFlag Specifies the format of the scales.
	 * @see #setRange(double, double)
	 * @see #setRange(long, long)
	 * @see #setMinimumScale(double, int)
	 * @see #setMaximumScale(double, int)
	 */
	public void setRange(double minimumScale, double maximumScale, int divisorFlag);

	/**
	 * Sets the range of scales over which the renderer can draw features.
	 * Scales are expressed as longs holding the denominator only. For example, you would
	 * represent the ratio 1/500,000 by the number 500,000.
	 * @see #setMaximumCartScale
	 * @see #setMinimumCartScale
	 * @see #setRange(double, double, int)
	 */
	public void setRange(long minimumScale, long maximumScale);

	/**
	 * Defines a minimum bounding scale value.
	 * @param scale The minimum scale.
	 * @see #getMinimumScale
	 * @see #setMinimumScale(double, int)
	 * @see #setRange(double, double, int)
	 */
	public void setMinimumScale(double scale);

	/**
	 * Defines a minimum bounding scale value.
	 * @param scale The minimum scale.
	 * @param divisorFlag Specifies the format of the scale.
	 * @see #getMinimumScale
	 * @see #setRange(double, double, int)
	 */
	public void setMinimumScale(double scale, int divisorFlag);

	/**
	 * Defines a maximum bounding scale value.
	 * @param scale The maximum scale.
	 * @param divisorFlag Specifies the format of the scale.
	 * @see #getMaximumScale
	 * @see #setRange(double, double, int)
	 */
	public void setMaximumScale(double scale, int divisorFlag);

	/**
	 * Defines a maximum bounding scale value.
	 * @param scale The maximum scale.
	 * @see #getMaximumScale
	 * @see #setMaximumScale(double, int)
	 * @see #setRange(double, double, int)
	 */
	public void setMaximumScale(double scale);

	/**
	 * Returns the smallest scale allowed by the renderer.
	 * @see #setRange
	 * @see #setMinimumScale(double)
	 */
	public double getMinimumScale();

	/**
	 * Returns the largest scale allowed by the renderer.
	 * @see #setRange
	 * @see #setMaximumScale(double)
	 */
	public double getMaximumScale();

	/**
	 * Defines the smallest scale expressed in cartographic form, as a long holding the
	 * denominator. For example, for a map scale of 1:50,000 you specify 50000.
	 * @param scale The smallest value to be handled by the renderer.
	 * @see #getMinimumCartScale
	 * @see #setMaximumCartScale
	 */
	public void setMinimumCartScale(long scale);

	/**
	 * Defines the largest scale expressed in cartographic form, as a long holding the
	 * denominator. For example, for a map scale of 1:500,000 you specify 500000.
	 * @param scale The largest value to be handled by the renderer.
	 * @see #getMaximumCartScale
	 * @see #setMinimumCartScale
	 */
	public void setMaximumCartScale(long scale);

	/**
	 * Returns the smallest scale expressed in cartographic form.
	 * @see #setMinimumCartScale
	 */
	public long getMinimumCartScale();

	/**
	 * Returns the largest scale expressed in cartographic form.
	 * @see #setMaximumCartScale
	 */
	public long getMaximumCartScale();

	/**
	 * Returns a boolean indicating whether the supplied scale is in the defined
	 * scale range specified through the setRange or setMinimumScale and
	 * setMaximumScale methods.
	 * @param scale A ratio value: 1/500,000.
	 */
	public boolean inRange(double scale);

	/**
	 * Returns a boolean indicating whether the supplied scale is in the defined
	 * scale range specified through the setRange, setMinimumScale or
	 * setMaximumScale methods.
	 * @param scale A ratio value: 1/500,000.
	 * @param divisorFlag Specifies the format of the scale.
	 */
	public boolean inRange(double scale, int divisorFlag);

	/**
	 * Returns a boolean indicating whether the supplied cartographic scale is in the defined
	 * scale range.
	 * @param scale The denominator of the scale, such as 500000.
	 */
	public boolean inRange(long scale);

	/**
	 * Returns a boolean indicating whether the supplied DisplayArea is in the defined
	 * scale range.
	 */
	public boolean inRange(DisplayArea da);

	/**
	 * Defines the renderer object used to render the features.
	 * @see #getRenderer
	 */
	public void setRenderer(Renderer renderer);

	/**
	 * Returns the renderer object used by this ScaleDependentRenderer
	 * to render the features.
	 * @see #setRenderer
	 */
	public Renderer getRenderer();
}
