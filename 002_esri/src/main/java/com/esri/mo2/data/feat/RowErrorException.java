package com.esri.mo2.data.feat;

/**
 * Thrown when a row cannot be read; the message names the row.
 */
public class RowErrorException extends java.io.IOException {
    public RowErrorException(int row) {
        super(String.valueOf(row));
    }
}
