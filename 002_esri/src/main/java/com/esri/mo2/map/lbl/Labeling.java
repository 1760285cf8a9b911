package com.esri.mo2.map.lbl;

import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.map.draw.TextSymbol;

/**
 * A rendering strategy for text definitions that is optionally called by the user
 * to implement custom labeling solutions.
 *
 * @see LabelEngine#init
 */
public interface Labeling {

    /**
     * Renders the text definition.
     *
     * @param text the text that will be rendered
     * @param pt_x the x pixel coord of the placement point
     * @param pt_y the y pixel coord of the placement point
     * @param angle the rotation angle in radians
     * @param sym the symbol that will be used to render the text
     * @param ref_geom the location of the main entity the label corresponds to (the centroid, for example).
     *
     * @see com.esri.mo2.map.draw.TextSymbol
     */
    public void process(TextSymbol sym, String text, double pt_x, double pt_y, double angle, FeatureGeometry ref_geom);
}
