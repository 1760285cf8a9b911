package com.esri.mo2.map.lbl;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.map.draw.TextSymbol;

import java.awt.Dimension;

/**
 * A smart labeler that is capable of controlling how overlapping labels are handled
 * within a collection of labels supplied over time.
 *
 * @see Labeling
 */
public interface LabelEngine {

	/**
	 * Weight levels run from none (0) to high (2).
	 */
	public final static int LE_NO_WEIGHT = 0;
	public final static int LE_MED_WEIGHT = 1;
	public final static int LE_HIGH_WEIGHT = 2;
	/**
	 * Label-count policies: one label per name, per shape, or per part.
	 */
	public final static int LE_ONE_LABEL_PER_NAME = 1;
	public final static int LE_ONE_LABEL_PER_SHAPE = 2;
	public final static int LE_ONE_LABEL_PER_PART = 3;
	/**
	 * Placement values are bit flags that can be OR-ed together. Combined constants equal their
	 * parts: ABOVEBELOW 3 = ABOVE 1 | BELOW 2, LEFTRIGHT 24 = 8 | 16, ATEITHEREND 192 = 64 | 128.
	 */
	public final static int LE_PLACENONE = 0;
	public final static int LE_PLACEABOVE = 1;
	public final static int LE_PLACEBELOW = 2;
	public final static int LE_PLACEONTOP = 4;
	public final static int LE_PLACELEFT = 8;
	public final static int LE_PLACERIGHT = 16;
	public final static int LE_PLACEABOVEBELOW = 3;
	public final static int LE_PLACELEFTRIGHT = 24;
	public final static int LE_PLACEINLINE = 32;
	public final static int LE_PLACEATSTART = 64;
	public final static int LE_PLACEATEND = 128;
	public final static int LE_PLACEATEITHEREND = 192;
	public final static int LE_PLACEPARALLEL = 256;
	public final static int LE_PLACEPERPENDICULAR = 512;
	public final static int LE_PLACEHORIZONTAL = 1024;
	/**
	 * 1028 = ONTOP 4 | HORIZONTAL 1024.
	 */
	public final static int LE_PLACEONTOPHORIZONTAL = 1028;
	/**
	 * 297 = PARALLEL 256 | INLINE 32 | LEFT 8 | ABOVE 1.
	 */
	public final static int LE_PLACEDEFAULT = 297;

    /**
     * Initializes the LabelEngine and causes it to create an empty workspace.
     * This method should be invoked before the supplied labeling's
     * #process method for each episode of labeling (e.g. drawing a map).
     *
     * @param l the Labeling used when the process method is called
     * @param extent the extent of the entire workspace in map coordinates
     * @param transform the mapping from the map coordinate system to pixel coordinates
     */
    public void init(Labeling l, Envelope extent, Transform transform);

	/**
     * Adds a label to the engine which will be rendered according to the conflict resolution strategy.
     * The engine may not pass the label to the Labeling instance when the process method is called,
     * or may pass it in an altered form (e.g. moved, removed, or the text variant altered).
     *
     * @param oin the bounding box of the label in pixel coords.
     * @param ref_geom the location of the main entity the label corresponds to (the centroid, for example).
     * @param sym the symbol that will be used to render the text
     * @param text the text to be rendered
     *
     * @see com.esri.mo2.map.draw.TextSymbol
     */
    public void add(Dimension oin, FeatureGeometry ref_geom, TextSymbol sym, String text);

    /**
     * Allows certain areas to be fixed as protected zones where labels should not appear.
     *
     * @param box the protected area
     * @see com.esri.mo2.cs.geom.Envelope
     */
    public void addProtectedBox(Envelope box);

    /**
     * Process the labels that have been collected with #add calls and pass
     * the results to the Labeling that was passed to the #init method.
     */
    public void process();
}
