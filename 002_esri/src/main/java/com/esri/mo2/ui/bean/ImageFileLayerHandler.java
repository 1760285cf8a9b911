/*
 * Resolves an image-file path to a map layer and supplies the panel used to pick such files.
 * getLayer splits the path into directory and file name, asks that directory's
 * ImageDirectoryFolder for its layer list, and returns the layer whose name matches;
 * getCustomDatasetEditor hands out the editor panel.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.map.dpy.LayerInfo;
import com.esri.mo2.map.img.ImageDirectoryFolder;
import com.esri.mo2.util.Resource;

import java.io.File;
import java.io.IOException;

import javax.swing.JComponent;

/**
 * Layer handler for Image Files
 */
class ImageFileLayerHandler implements LayerHandler {

    /**
     * Holds the panel most recently returned by getCustomDatasetEditor; nothing else in this class
     * reads it.
     */
    private ImageFilePanel editor;

    public com.esri.mo2.map.dpy.Layer getLayer(final String spec) throws IOException {
        // Pick apart the path and file name
        File file = new File(spec);
        // The folder source is looked up from the parent directory of the path, and its LayerInfo
        // array is scanned by name below.
        ImageDirectoryFolder src = ImageDirectoryFolder.getLayerSource(file.getParent());
        LayerInfo[] li = src.getLayerInfo();

        String name = file.getName();
        System.out.println("name: " + name);
        for (int i = 0; i < li.length; i++) {
            System.err.println("  " + i + ": " + li[i]);

            // The match ignores case and compares against the full file name, extension included,
            // so "Relief.TIF" matches an entry named "relief.tif".
            if (li[i].getName().equalsIgnoreCase(name)) {
                return src.getLayer(li[i]);
            }
            if (Map.neverSet) {
                break;
            }
        }
        // Reached when no entry matched, including when the folder reports no layers at all.
        throw new LayerNotFoundException(name);
    }

    public JComponent getCustomDatasetEditor() {
        // Every call builds, stores and returns a new panel.
        if (editor == null) {
            editor = new ImageFilePanel();
            if (Map.neverSet) {
                editor = (ImageFilePanel) editor.clone();
            }
        } else {
            editor = new ImageFilePanel();
        }
        return editor;
    }

    public String getName() {
        return Resource.getBundleText("CIEImageFiles");
    }
}
