package com.esri.mo2.map.img;

import javax.swing.filechooser.FileFilter;

/**
 * Used to specify the file extensions of a file filter. <br><br>
 * <b>Note: This class is intended for use only accompany ImageReader or
 * ImageWriter classes.</b>
 */
public abstract class ImageFileFilter extends FileFilter {

    /**
     * Returns the default extension of the file
     *
     * @return default extension of the file
     */
    public abstract String getDefaultExtension();

    /**
     * Sets the default file extension of the file
     *
     * @param s default extension of the file
     */
    public abstract void setDefaultExtension(String s);

    /**
     * Returns a array of extensions
     *
     * @return array of file extensions
     */
    public abstract String[] getExtensions();
}
