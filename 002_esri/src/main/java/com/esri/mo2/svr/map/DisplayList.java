package com.esri.mo2.svr.map;

import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.map.draw.Renderer;

import java.awt.Color;

/**
 * List containing all display settings for a Server DisplayManager.
 */
public class DisplayList {

	/**
	 * Defaults: invisible, no scale limits (0), fully opaque, no overrides. A layer given a fresh
	 * DisplayList is skipped until setVisible(true) is called. The manager also uses instances to
	 * snapshot a layer's own properties.
	 */
	private boolean visible;
	/**
	 * Only positive values override the layer; 0 means the list sets no limit.
	 */
	private double minimumScale;
	/**
	 * When this is 0, the manager falls back to the layer's maximum scale.
	 */
	private double maximumScale;
	/**
	 * A non-empty set makes the manager draw a selection pass. It is written onto feature layers
	 * but never restored.
	 */
	private SelectionSet selectionSet;
	/**
	 * Null renderers leave the layer's own renderers in place while the list applies.
	 */
	private Renderer renderer;
	private Renderer selectionRenderer;
	private Renderer labelRenderer;
	/**
	 * Always applied to image layers when the list takes effect, so the default of 1.0 makes them
	 * opaque.
	 */
	private double transparency = 1.0;
	/**
	 * Null keeps the layer's own transparent color.
	 */
	private Color transparentColor;
	
	/**
	 * Creates a new instance of DisplayList
	 */
	public DisplayList() {
	}
	
	/**
	 * Sets whether layer is visible.
	 *
	 * @param visible true = visible, false = not visible
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Returns whether layer is shown or not.
	 *
	 * @return true if layer is visible, otherwise false
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * Sets the transparency that determines how much the map under the layer shows through the layer
	 *
	 * @param transparency value from 0.0 to 1.0, where 1.0 is fully opaque and 0.0 is totally transparent
	 */
	public void setTransparency(double transparency) {
		this.transparency = transparency;
	}

	/**
	 * Returns the transparency value for the layer
	 *
	 * @return transparency value from 0.0 to 1.0, where 1.0 is fully opaque and 0.0 is totally transparent
	 */
	public double getTransparency() {
		return transparency;
	}

	/**
	 * Sets the color used to display part of the image transparent
	 */
	public void setTransparentColor(Color transparentColor) {
		this.transparentColor = transparentColor;
	}

	/**
	 * Returns the color used to display part of the image transparent
	 */
	public Color getTransparentColor() {
		return transparentColor;
	}

	/**
	 * Set the minimum scale.
	 *
	 * @param scale minimum scale at which the layer is displayed
	 */
	public void setMinimumScale(double scale) {
		this.minimumScale = scale;
	}

	/**
	 * Get the minimum scale.
	 *
	 * @return minimum scale at which the layer is displayed
	 */
	public double getMinimumScale() {
		return minimumScale;
	}

	/**
	 * Set the maximum scale.
	 *
	 * @param scale maximum scale at which the layer is displayed
	 */
	public void setMaximumScale(double scale) {
		this.maximumScale = scale;
	}

	/**
	 * Return the maximum scale.
	 *
	 * @return maximum scale at which the layer is displayed
	 */
	public double getMaximumScale() {
		return maximumScale;
	}

	/**
	 * Sets the renderer for the layer
	 *
	 * @param renderer renderer
	 */
	public void setRenderer(Renderer renderer) {
		this.renderer = renderer;
	}

	/**
	 * Returns the renderer for the layer
	 *
	 * @return renderer
	 */
	public Renderer getRenderer() {
		return renderer;
	}

	/**
	 * Sets the renderer to be used for selected features
	 *
	 * @param renderer Renderer
	 */
	public void setSelectionRenderer(Renderer renderer) {
		selectionRenderer = renderer;
	}

	/**
	 * Returns the renderer to be used for selected features
	 *
	 * @return Renderer
	 */
	public Renderer getSelectionRenderer() {
		return selectionRenderer;
	}

	/**
	 * Sets the label renderer for the layer
	 *
	 * @param renderer label renderer
	 */
	public void setLabelRenderer(Renderer renderer) {
		this.labelRenderer = renderer;
	}

	/**
	 * Returns the label renderer for the layer
	 *
	 * @return label renderer
	 */
	public Renderer getLabelRenderer() {
		return labelRenderer;
	}

	/**
	 * Sets the current selection set.
	 *
	 * @param selectionSet Current selection set
	 */
	public void setSelectionSet(SelectionSet selectionSet) {
		this.selectionSet = selectionSet;
	}

	/**
	 * Returns the current selection set.
	 *
	 * @return Current selection set
	 */
	public SelectionSet getSelectionSet() {
		return selectionSet;
	}
}
