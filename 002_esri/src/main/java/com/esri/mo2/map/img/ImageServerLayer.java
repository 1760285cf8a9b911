package com.esri.mo2.map.img;

import com.esri.mo2.map.dpy.GroupLayer;

/**
 * ImageServerLayer is a specialized ImageLayer for dealing with properties of a
 * server
 * <p>
 * <i>Note: developers should not have to create instances of this interface
 * but rather use appropriate classes such as com.esri.mo2.map.img.BaseImageServerLayer</i>
 *
 */
public interface ImageServerLayer extends ImageLayer, GroupLayer {

    public SubLayerSnapshot constructSubLayerSnapshot();

    /**
     * setCanChange and getCanChange form a pair; getCanChangeOnScale has no setter in this
     * interface.
     */
    public void setCanChange(boolean canChange);

    public boolean getCanChange();

    public boolean getCanChangeOnScale();

    public void reverse();
}
