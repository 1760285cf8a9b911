package com.esri.mo2.map.img;

import java.awt.geom.AffineTransform;
import java.awt.image.RenderedImage;

/**
 * ImageReader provides the basis for image file reader by encapsulating all the
 * information needed for a specific image file. <br><br>
 * <b>Note: This class is intended for use only by creators of image
 * file reader classes such as com.esri.mo2.map.img.BaseBMPReader</b>
 */
public interface ImageReader {

    /**
     * Returns an instance of this class.
     *
     * @return ImageReader
     */
    public ImageReader createInstance();

    /**
     * Returns an array of file extension names that can represent a particular
     * image format.
     *
     * @return String [] file extension names
     */
    public String[] getListOfExtension();

    /**
     * Set the name of the image file.
     *
     */
    public void setFilename(String fname);

    /**
     * Returns the name of the image file.
     *
     * @return String
     */
    public String getFilename();

    /**
     * Returns an AffineTransform transformation matrix mapping pixels to world
     * coordinates.
     *
     * @return AffineTransform
     */
    public AffineTransform getAffineTransform();

    /**
     * Return the projection of the image
     *
     * @return String
     */
    public String getProjection();

    /**
     * Return the width of the image
     *
     * @return int
     */
    public int getWidth();

    /**
     * Return the height of the image
     *
     * @return int
     */
    public int getHeight();

    /**
     * Read the header of the <code>java.io.File</code> specified.
     *
     * @return boolean
     */
    public boolean readHeader();

    /**
     * Retrun the image part of the <code>java.io.File</code> specified
     *
     * @return RenderedImage
     */
    public RenderedImage readImageBody();
}
