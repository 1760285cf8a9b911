package com.esri.mo2.ui.bean;

import com.esri.mo2.util.Resource;

import java.io.IOException;

import javax.swing.JComponent;

/**
 * Layer handler for ArcIMS Map Service layers.
 */
class ArcIMSLayerHandler implements LayerHandler {

    private ArcImsPanel editor;

    public com.esri.mo2.map.dpy.Layer getLayer(final String spec) throws IOException {
        return ArcImsPanel.createLayer(spec);
    }

    public JComponent getCustomDatasetEditor() {
        // Every call builds and stores a new panel, so each call returns a new object.
        if (editor == null) {
            editor = new ArcImsPanel();
            if (Map.neverSet) {
                editor = (ArcImsPanel) editor.clone();
            }
        } else {
            editor = new ArcImsPanel();
        }
        return editor;
    }

    public String getName() {
        return Resource.getBundleText("CSEArcIMSTabName");
    }

    /**
     * Returns the unique ID for the layer handler
     * @return the ID
     */
    public String getID() {
        // The same constant identifier is returned by every instance.
        return "2";
    }
}
