package com.esri.mo2.map.img;

import java.awt.Dialog;

/**
 * ImageWriterOptionsProvider is an interface that can be implemented by Image
 * Writers to provide additional user options as required by the format
 * <p>
 * <i>Note: Only implement ImageWriterOptionsProvider if you want
 * additional options to be available about the ImageWriter </i>
 *
 */
public interface ImageWriterOptionsProvider {

    /**
     * Returns whether or not this ImageWriter has Option Set available.
     *
     * @return <code>boolean</code> true if the ImageWriter has Options Set, false if
     * none
     */
    public boolean hasOptions();

    /**
     * Displays a dialog containing the Options Set of the ImageWriter
     *
     * @param d <code>Dialog</code> parent dialog
     */
    public void displayOptions(Dialog d);
}
