package com.esri.mo2.map.draw;

import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.map.dpy.FeatureLayer;

import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * Draws the features of a feature layer with symbols, and describes them to a legend.
 */
public interface Renderer extends Cloneable {

	/**
	 * Draws the features that the filter accepts: draw mode 0 and 2 search the layer, 1 its selection set.
	 */
	public void draw(Graphics2D gc, QueryFilter qf, int drawMode) throws InterruptedException;

	public void drawCursor(Graphics2D gc, Cursor searchCursor, int drawMode) throws InterruptedException;

	public void drawFeature(Graphics2D gc, Feature dataFeature, int drawMode) throws InterruptedException;

	/**
	 * Returns whether the renderer draws at the given scale: 0 off, 1 mixed, 2 partial, 3 on.
	 */
	public int isRendered(double scale);

	public Object clone();

	public void setLayer(FeatureLayer layer);

	public FeatureLayer getLayer();

	public Dimension getMaximumSymbolSize();

	/**
	 * Returns the fields that the renderer reads to draw a feature.
	 */
	public Fields getQueryFields();

	public String getLegendSubtitle();

	public int getLegendClassCount();

	public LegendClass getLegendClass(int i);

	public Feature getLegendSwatchFeature(int i);

	public void drawSwatch(Graphics2D g, Feature f, int i, int si);
}
