package com.esri.mo2.map.img;

import com.esri.mo2.cs.geom.Envelope;

import java.awt.Dimension;

/**
 * ImageServer is a specialized ImageClass for dealing with properties of a
 * server
 * <p>
 * <i>Note: developers should not have to create instances of this interface
 * but rather use appropriate classes such as com.esri.mo2.map.img.BaseImageServer</i>
 *
 */
public interface ImageServer extends ImageClass {

    public Cache getCache();

    /**
     * CacheTile.run calls this with itself and deprecates the tile if any exception escapes.
     * Implementations fill the tile's image.
     */
    public void retrieve(Tile tile);

    /**
     * Returns the LayerSource used for URL generation.
     *
     * @return ImageLayerSource
     */
    public ImageLayerSource getImageLayerSource();

    /**
     * Set the LayerSource used for URL generation. Please note this method is
     * meant to be called in the layersource implementation itself to avoid
     * recursion issues. It is the implementation of layersources responsibility
     * to call this method once the ImageServer is created.
     *
     * @param ils
     */
    public void setImageLayerSource(ImageLayerSource ils);

    /**
     * Returns a <code>Tile</code> that covers the specified envelope within the specified dimension. 
     */
    public Tile queryTile(Envelope envelope,Dimension dimension, SubLayerSnapshot subLayerSnapshot);

}
