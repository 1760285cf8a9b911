package com.esri.mo2.map.lbl;

import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.map.draw.TextSymbol;

import java.awt.Graphics2D;

/**
 * A Labeling that simply draws the text with respect to the specified rotation angle.
 *
 * @see Labeling
 */
public class BaseLabeling implements Labeling {

    /**
     * The context is fixed at construction, and every label this instance processes is drawn into
     * it.
     */
    private Graphics2D graphics;

    /**
     * Creates a Labeling from a Graphics2D.
     *
     * @param graphics the Graphics2D that will be used to render the text
     * @see java.awt.Graphics2D
     */
    public BaseLabeling(Graphics2D graphics) {
        // Rejecting null here means process never has to check the context.
        if (graphics == null) throw new IllegalArgumentException();

        this.graphics = graphics;
    }

    /**
     * Draws the symbol immediately by rotating the text graphics context according to the specified angle.
     *
     * @param sym the symbol that will be used to render the text
     * @param text the text that will be rendered
     * @param pt_x the x pixel coord of the placement point
     * @param pt_y the y pixel coord of the placement point
     * @param angle the rotation angle in radians
     * @param geom the geometry handed on to the symbol's draw method
     *
     * @see com.esri.mo2.map.draw.TextSymbol
     */
    public void process(TextSymbol sym, String text, double pt_x, double pt_y, double angle, FeatureGeometry geom) {
        // Rotation and placement are left to the symbol. No overlap handling happens at this
        // level.
        sym.draw(text, pt_x, pt_y, angle, graphics, geom);
    }
}
