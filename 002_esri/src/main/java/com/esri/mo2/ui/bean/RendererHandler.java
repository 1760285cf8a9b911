package com.esri.mo2.ui.bean;

import com.esri.mo2.map.dpy.FeatureLayer;

import java.io.IOException;

import javax.swing.JComponent;

/** 
 * An interface for managing a single type of drawing to a GeoView.
 */

public interface RendererHandler {
	/**
	 * Applies the renderer named by filePath to featl. This may fail with IOException.
	 */
	void setRenderer(FeatureLayer featl, String filePath) throws IOException;

	JComponent getCustomEditor();

	String getName();
}
