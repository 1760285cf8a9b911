package com.esri.mo2.map.img;

/**
 * ImageException is the default abstract exception for all image-related
 * exceptions. <br><br>
 * <b>Note: This class is intended for use only as an abstract exception. To
 * throw exceptions, use appropriate subclasses. </b>
 */
public class ImageException extends java.lang.RuntimeException {

    /**
     * Unchecked, so image failures need not be declared by callers.
     */
    public ImageException() {
    }

    public ImageException(String s) {
        super(s);
    }
}
