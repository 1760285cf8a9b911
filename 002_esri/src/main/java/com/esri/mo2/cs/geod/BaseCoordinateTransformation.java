/*
 * Converts a feature geometry from the source to the target coordinate system, which subclasses
 * supply. It clones the geometry, runs the to-applicator over the clone and clips it against each
 * part of the target system's horizon. Each clipped piece is then either passed through the
 * from-applicator or, when a point transformer exists, warped by it. The pieces are merged into
 * one result.
 */
package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.PointApplicator;

/**
 * Abstract class which allows point transforms to be plugged into arbitrary
 * FeatureGeometrys.  The geometry is clipped against the target
 * CoordinateSystem horizon before the points are transformed.
 */
public abstract class BaseCoordinateTransformation implements CoordinateTransformation {

    /**
     * Applied to the whole cloned geometry before any clipping.
     */
    PointApplicator toApplicator;
    /**
     * Used directly on clipped pieces when there is no transformer; otherwise handed to the
     * transformer.
     */
    PointApplicator fromApplicator;
    PointTransformer transformer;

    /**
     * @see com.esri.mo2.cs.geod.CoordinateTransformation
     * @unsupported
     */
    public FeatureGeometry transform(FeatureGeometry g) {
        boolean b = BaseNamedGeodeticObject.flag;
        if (g == null)
            return null;
        if (transformer != null) {
            // Gives the transformer the from-applicator before any warp below uses it.
            transformer.setApplicator(fromApplicator);
        }
        // The applicators act on this copy, not on the caller's geometry.
        FeatureGeometry gClone = (FeatureGeometry) g.clone();
        gClone.apply(toApplicator);
        Horizon horizon = getTarget().getHorizon();
        FeatureGeometry clipped = horizon.clip(gClone, 0);
        if (clipped != null) {
            if(transformer == null) {
                clipped.apply(fromApplicator);
                // If clipping part 0 returned the clone itself, that result is returned at once
                // and the other horizon parts are not visited.
                if(clipped == gClone)
                    return clipped;                
            } else {
                FeatureGeometry warped = clipped.warp(transformer);
                if(clipped == gClone)
                    return warped;
                clipped = warped;
            }   
        }
        int k = 1;
        // Clips the same clone against parts 1 to size-1. For example, with three parts where part
        // 0 yields null, the piece from part 1 becomes the result and the piece from part 2 is
        // combined into it.
        while (k < horizon.size()) {
            FeatureGeometry tempClipped = horizon.clip(gClone, k);   
            if (tempClipped != null) {
                if(transformer == null) {
                    tempClipped.apply(fromApplicator);
                    if(b)
                        tempClipped = tempClipped.warp(transformer);
                } else {
                  tempClipped = tempClipped.warp(transformer);
                }
                if(clipped != null)
                    try {
                        clipped.combineWith(tempClipped);
                        tempClipped = null;
                    } catch(Exception cex){
                        if(b)
                            clipped = tempClipped;
                    }
                else
                    clipped = tempClipped;
                tempClipped = null;
            }
            ++k;
            if(b)
                break;
        }
        g = gClone = null;
        return clipped;
    }

    /** Base constructor. @unsupported */
    public BaseCoordinateTransformation() {
    }

    /** Constructor which specifies a point transformer.
     * @param transform the point transformer
     * @unsupported
     */
    public BaseCoordinateTransformation(PointTransformer transform) {
        transformer = transform;
    }

    /**
     * @unsupported
     */
    public void setToApplicator(PointApplicator toApplicator) {
        this.toApplicator = toApplicator;
    }
    
    /**
     * @unsupported
     */
    public void setFromApplicator(PointApplicator fromApplicator) {
        this.fromApplicator = fromApplicator;
    }

    /** Dispose 
     * @unsupported
     */
    public void dispose() {
        // The transformer is disposed before it is dropped; the applicators are only released.
        toApplicator = null;
        fromApplicator = null;
    	if(transformer != null) {
    		transformer.dispose();
    		transformer = null;
    	}
    }

    /**
     * @return the target coordinate system
     * @unsupported
     */
    public abstract CoordinateSystem getTarget();

    /**
     * @return the source coordinate system
     * @unsupported
     */
    public abstract CoordinateSystem getSource();
}
