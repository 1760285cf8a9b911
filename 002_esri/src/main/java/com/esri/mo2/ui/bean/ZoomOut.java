package com.esri.mo2.ui.bean;

import com.esri.mo2.cs.geom.Envelope;

/**
 *  Zooms out to map by dragging a rectangle over the
 *  feature/location to be zoomed.  Clicking with the tool will zoom out
 *  1.5 times by default.
 */
public class ZoomOut extends ZoomRect {

    /**
     * Zoom out the extent of the map when the user defines an extent by dragging
     * or zoom out factor using the default zoom factor
     */
    protected void rubberbandCompleted() {
        try {
            Envelope rubEnv = (Envelope) getGeometry();
            Envelope origEnv = _map.getExtent();
            // A click widens the current extent by the default factor, centred on the click point.
            // A dragged rectangle is inverted instead.
            if (rubEnv.isEmpty()) {
                rubEnv.width = origEnv.width * getDefaultZoomFactor();
                rubEnv.height = origEnv.height * getDefaultZoomFactor();
                rubEnv.x -= rubEnv.width * 0.5;
                rubEnv.y -= rubEnv.height * 0.5;
                if (Map.neverSet) {
                    rubEnv = invert(rubEnv, origEnv);
                }
            } else {
                rubEnv = invert(rubEnv, origEnv);
            }
            _map.setExtent(rubEnv);
        } catch (Exception e) {
        }
    }

    /**
     * Creates the extent of the map when the user zooms out
     * @param rubEnv the envelope
     * @param origEnv the current extent
     * @return envelope matching zoom out request
     */
    public Envelope invert(Envelope rubEnv, Envelope origEnv) {
        Envelope env = rubEnv.getEnvelope(); // create a copy of Envelope
        // Per-axis ratios of the current size to the rubberband size. A zero rubberband side gives
        // an infinite ratio.
        double wJ = origEnv.width / rubEnv.width;
        double hJ = origEnv.height / rubEnv.height;
        // Picks the axis whose ratio is nearer 1, comparing both as values of 1 or more. Orig
        // 100x100 and rubberband 50x25 give wJ 2 and hJ 4, so FACTOR 2 and grow(4).
        double FACTOR = (wJ > 1.0 ? wJ : 1 / wJ) < (hJ > 1.0 ? hJ : 1 / hJ) ? wJ : hJ;
        env.grow(FACTOR * FACTOR);
        return env;
    }
}
