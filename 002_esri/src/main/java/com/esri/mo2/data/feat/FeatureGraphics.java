package com.esri.mo2.data.feat;

import com.esri.mo2.cs.geom.FeatureGeometry;

import java.awt.Graphics2D;

/**
 * Graphics that draw one feature's geometry, handing the drawing on to a delegate.
 */
public interface FeatureGraphics {
    FeatureGeometry getGeometry();

    Graphics2D getDelegate();
}
