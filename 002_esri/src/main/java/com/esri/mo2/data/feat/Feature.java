/*
 * A row that carries a shape, exposing its shape field and geometry and drawing itself with a
 * symbol.
 */
package com.esri.mo2.data.feat;

import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.map.draw.Symbol;

import java.awt.Graphics2D;

/**
 * A row with a shape.
 */
public interface Feature extends Row, Spatial {
    Field getShapeField();

    FeatureGeometry getGeometry();

    void draw(Graphics2D g, Symbol symbol, int drawFlag);
}
