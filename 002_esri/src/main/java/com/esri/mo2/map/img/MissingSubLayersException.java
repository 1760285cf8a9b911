package com.esri.mo2.map.img;

import com.esri.mo2.util.Resource;

import java.io.IOException;

/**
 * MissingSubLayersException represents a file-related failure that can occur
 * when there are no image sublayers
 * <p>
 * <i>Note: to be used when throwing exceptions in order to display
 * localized error message to user </i>
 */
public class MissingSubLayersException extends IOException {

    /**
     * Construct exception
     */
    public MissingSubLayersException() {
        // Extends IOException, so it is checked and caught by IOException handlers; message comes
        // from the resource key.
        super(Resource.formatMessage0("MissingSubLayersException"));
    }
}
