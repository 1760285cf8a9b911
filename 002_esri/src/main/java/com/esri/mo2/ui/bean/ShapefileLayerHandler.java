/*
 * Turns a shapefile path into a map layer and supplies the path editor panel. getLayer strips a
 * .shp extension, looks the name up in the ShapefileFolder of the path's directory, and on a miss
 * refreshes that folder and looks once more before giving up.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.file.shp.ShapefileFolder;
import com.esri.mo2.map.dpy.LayerInfo;
import com.esri.mo2.util.Resource;

import java.io.File;
import java.io.IOException;

import javax.swing.JComponent;

/**
 * Layer handler for Shapefiles.
 */
class ShapefileLayerHandler implements LayerHandler {

    private ShapefilePathPanel editor;

    private static final String SHAPEFILE_EXTENSION = "shp";

    public com.esri.mo2.map.dpy.Layer getLayer(final String spec) throws IOException {
        boolean neverSet = Map.neverSet;
        File file = new File(spec);
        ShapefileFolder src = ShapefileFolder.getLayerSource(file.getParent());
        LayerInfo[] li = src.getLayerInfo();

        String name = file.getName();
        // Remove extension!
        String ext = name.substring(name.lastIndexOf('.') + 1);
        // The extension check ignores case: for "roads.SHP", ext is "SHP" and the name is cut to
        // its first 9 - 3 - 1 = 5 characters, "roads".
        if (ext.equalsIgnoreCase(SHAPEFILE_EXTENSION)) {
            name = name.substring(0, name.length() - SHAPEFILE_EXTENSION.length() - 1);
        }
        for (int i = 0; i < li.length; i++) {

            if (li[i].getName().equalsIgnoreCase(name)) {
                return src.getLayer(li[i]);
            }
            if (neverSet) {
                break;
            }
        }
        // refresh the layer info and look again
        src.refresh();
        // The array is fetched anew after the refresh, so the second scan sees the folder's
        // current layer list rather than the first array.
        li = src.getLayerInfo();
        for (int i = 0; i < li.length; i++) {
            if (li[i].getName().equalsIgnoreCase(name)) {
                return src.getLayer(li[i]);
            }
            if (neverSet) {
                break;
            }
        }

        // Thrown with the stripped name, not the original path.
        throw new LayerNotFoundException(name);
    }

    public JComponent getCustomDatasetEditor() {
        if (editor == null) {
            editor = new ShapefilePathPanel();
            if (Map.neverSet) {
                editor = (ShapefilePathPanel) editor.clone();
            }
        } else {
            editor = new ShapefilePathPanel();
        }
        return editor;
    }

    public String getName() {
        return Resource.getBundleText("CSEShapefileTabName");
    }
}
