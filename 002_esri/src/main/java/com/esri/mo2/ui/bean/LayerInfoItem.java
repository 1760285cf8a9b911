/*
 * Wraps a LayerInfo so it displays by its layer name and can report its geometry type as a word.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.map.dpy.LayerInfo;

final class LayerInfoItem {

    LayerInfo layerInfo;

    LayerInfoItem(LayerInfo layerInfo) {
        this.layerInfo = layerInfo;
    }

    public String toString() {
        return layerInfo.getName();
    }

    /**
     * Type codes 0 to 3 become point, line, polygon and image; any other code yields an empty
     * string.
     */
    String getTypeName() {
        switch (layerInfo.getType()) {
            case 0:
                return "point";
            case 1:
                return "line";
            case 2:
                return "polygon";
            case 3:
                return "image";
            default:
                return "";
        }
    }
}
