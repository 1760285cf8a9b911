package com.esri.mo2.data.feat;

/**
 * Thrown when a field name is taken twice.
 */
public class FieldDuplicatedException extends java.io.IOException {
    public FieldDuplicatedException() {
        super();
    }

    public FieldDuplicatedException(String fieldName) {
        super(fieldName);
    }
}
