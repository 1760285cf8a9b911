package com.esri.mo2.map.draw;

import com.esri.mo2.util.Resource;

/**
 * Thrown when a group renderer does not hold the renderer asked for.
 */
public class RendererNotFoundException extends Exception {

    public RendererNotFoundException() {
        super(Resource.formatMessage0("RendererNotFoundException"));
    }

}
