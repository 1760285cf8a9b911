/*
 * Contract for turning a dataset's text after the separator into a map layer, with a name and an
 * optional custom editor.
 */
package com.esri.mo2.ui.bean;

import java.io.IOException;

import javax.swing.JComponent;

public interface LayerHandler {
    com.esri.mo2.map.dpy.Layer getLayer(String datasetDetails) throws IOException;

    String getName();

    JComponent getCustomDatasetEditor();
}
