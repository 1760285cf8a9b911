package com.esri.mo2.map.img;

import com.esri.mo2.util.Resource;

/**
 * ImageRetrievalException represents a general failure that can occur when
 * attempting to retrieve an image
 * <p>
 * <i>Note: to be used when throwing exceptions in order to display
 * localized error message to user </i>
 */
public class ImageRetrievalException extends ImageException {

    /**
     * Construct exception
     */
    public ImageRetrievalException() {
        // Localized message comes from the ImageRetrievalException resource key, with no
        // arguments.
        super(Resource.formatMessage0("ImageRetrievalException"));
    }
}
