package com.esri.mo2.data.feat;

/**
 * Thrown when a field name is not allowed.
 */
public class FieldNameException extends java.io.IOException {
    public FieldNameException() {
        super();
    }

    public FieldNameException(String fieldName) {
        super(fieldName);
    }
}
