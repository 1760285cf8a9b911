package com.esri.mo2.map.img;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * ImageWriter provides the basis for image file readers by encapsulating all
 * the information needed for a specific image file. <br><br><b>Note: This
 * class is intended for use only by creators of image file writer classes such
 * as com.esri.mo2.map.img.BaseTIFFWriter</b>
 */
public interface ImageWriter {

    /**
     * Returns an instance of this class.
     *
     * @return ImageWriter
     */
    public ImageWriter createInstance();

    /**
     * Exports the buffer image to an output stream.
     *
     * @param o OutputStream
     * @param bi BufferedImage
     */
    public void exportImage(OutputStream o, BufferedImage bi);

    /**
     * Returns all the file extension names that can represent a particular
     * image format
     *
     * @return String [] all the file extension names
     */
    public String[] getListOfExtension();

    /**
     * Returns the file format
     *
     * @return String file format
     */
    public String getDescription();

    /**
     * Sets file attributes
     *
     * @param key String
     * @param value String
     */
    public void setAttribute(String key, String value);

    /**
     * Returns a list of file attributes
     *
     * @return String file attributes
     */
    public Hashtable getListAttributes();
}
