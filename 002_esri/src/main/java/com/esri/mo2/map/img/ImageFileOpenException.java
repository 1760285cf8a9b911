package com.esri.mo2.map.img;

import com.esri.mo2.util.Resource;

/**
 * ImageFileOpenException represents a general failure that can occur when
 * attempting to open an image file
 * <p>
 * <i>Note: to be used when throwing exceptions in order to display
 * localized error message to user </i>
 */
public class ImageFileOpenException extends ImageException {

    /**
     * Construct exception
     */
    public ImageFileOpenException() {
        // Message is localized from the ImageFileOpenException resource key; the one-argument form
        // below inserts s into it.
        super(Resource.formatMessage0("ImageFileOpenException"));
    }

    /**
     * Construct exception
     *
     * @param s <code>String</code>
     */
    public ImageFileOpenException(String s) {
        super(Resource.formatMessage1("ImageFileOpenException", s));
    }
}
