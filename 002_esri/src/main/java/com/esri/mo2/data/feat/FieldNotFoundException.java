package com.esri.mo2.data.feat;

/**
 * Thrown when a field of the given name is not there.
 */
public class FieldNotFoundException extends Exception {
    public FieldNotFoundException() {
        super();
    }

    public FieldNotFoundException(String fieldName) {
        super(fieldName);
    }
}
