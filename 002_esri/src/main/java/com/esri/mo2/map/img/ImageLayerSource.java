package com.esri.mo2.map.img;

import com.esri.mo2.map.dpy.LayerSource;

import java.io.IOException;
import java.net.URL;

/**
 * ImageLayerSource is an interface for dealing with properties of Image layer
 * sources
 * <p>
 * <i>Note: developers should not have to create instances of this
 * interface but rather use appropriate classes such as
 * com.esri.mo2.map.img.BaseImageServer</i>
 *
 */
public interface ImageLayerSource extends LayerSource {

    /**
     * Get a URL for the current extent.
     */
    public URL getImageURL(Tile tile) throws IOException;

    /**
     * Reconstruct an identical layer.
     */
    public void reconstructLayer(SubLayerSnapshot subLayerSnapshot);
}
