package com.esri.mo2.ui.bean;

import com.esri.mo2.cs.geom.Envelope;

/**
 * 	Zooms in to map by dragging a rectangle over the
 *  feature/location to be zoomed.  Clicking with the tool will zoom in
 * 1.5 times by default. This factor can be changed using <br>
 *  <code>setDefaultZoomFactor</code>.
 */
public class ZoomIn extends ZoomRect {

    /**
     * Zoom in the extent of the map when the user defines an extent by dragging
     * or a zoom in factor using the default zoom factor
     */
    protected void rubberbandCompleted() {

        try {
            Envelope env = (Envelope) getGeometry();
            // A plain click yields an empty envelope. The extent is then the current size divided
            // by the factor, centred on the click: width 300 at 1.5 gives 200, x moved back by
            // 100.
            if (env.isEmpty()) {
                Envelope origEnvelope = _map.getExtent();
                env.width = origEnvelope.width / getDefaultZoomFactor();
                env.height = origEnvelope.height / getDefaultZoomFactor();
                env.x -= env.width * 0.5;
                env.y -= env.height * 0.5;
            }
            _map.setExtent(env);
        } catch (Exception ex) {
        }
    }
}
