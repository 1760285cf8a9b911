/*
 * Wraps a coordinate system as a BaseSymbol; the value is read through the getter and can be
 * cleared to null.
 */
package com.esri.mo2.map.img;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.map.draw.BaseSymbol;

import java.awt.Graphics2D;

/**
 * Symbol that only carries a coordinate system and draws nothing.
 */
class CoordinateSystemSymbol extends BaseSymbol {

    private CoordinateSystem coordinateSystem;

    CoordinateSystemSymbol(CoordinateSystem coordinateSystem) {
        this.coordinateSystem = coordinateSystem;
    }

    CoordinateSystem getCoordinateSystem() {
        return coordinateSystem;
    }

    void clearCoordinateSystem() {
        this.coordinateSystem = null;
    }

    /**
     * Leaves the graphics untouched for any geometry and argument.
     */
    public void draw(FeatureGeometry featureGeometry, Graphics2D graphics, Object object) {
    }
}
