package com.esri.mo2.map.img;

import com.esri.mo2.map.dpy.LayerInfo;

/**
 * SublayerSnapshot is an interface for dealing with properties of a Sublayer
 * snapshot
 * <p>
 * <i>Note: developers should not have to create instances of this
 * interface but rather use appropriate classes such as BaseSublayerSnapshot</i>
 *
 */
public interface SubLayerSnapshot extends Cloneable {

    /**
     * Made public here because Cloneable alone leaves Object.clone protected.
     */
    public Object clone();

    public int size();

    public LayerInfo getLayerInfo(int index);

    public boolean isVisible(int index);

    public ImageServerLayer getLayer();

    public boolean isSimilar(SubLayerSnapshot subLayerSnapshot);
}
