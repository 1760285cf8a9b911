package com.esri.mo2.map.img;

import com.esri.mo2.map.dpy.DatasetLayer;

import java.awt.Color;

/**
 * ImageLayer is an interface for dealing with properties of Image layers
 * <p>
 * <i>Note: developers should not have to create instances of this
 * interface but rather use appropriate classes such as
 * com.esri.mo2.map.img.BaseImageLayer </i>
 *
 */
public interface ImageLayer extends DatasetLayer {

    /**
     * Sets the transparency level of the image.
     *
     * @param i <code>double</code>
     */
    public void setTransparency(double i);

    /**
     * Returns the transparency level of the image.
     *
     * @return <code>double</code> transparency level of the image.
     */
    public double getTransparency();

    /**
     * Sets a transparent color for the image. <br><br>
     * <b>Note: The image x in a
     * particular cell will either be transparent if imageColor.equals(c) or
     * opaque if !imageColor.equals(c). </b>
     *
     * @param c <code>Color</code>
     */
    public void setTransparentColor(Color c);

    /**
     * Returns the color to be made transparent.
     *
     * @return <code>Color</code> color to be made transparent
     */
    public Color getTransparentColor();
}
