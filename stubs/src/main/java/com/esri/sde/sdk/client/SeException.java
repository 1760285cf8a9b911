// Stand-in for the SeException class of the spatial database server's client SDK (not available
// here): a failed call, with the server's SeError.
package com.esri.sde.sdk.client;

public class SeException extends Exception {
    private static final long serialVersionUID = 1L;
    private final SeError error;

    SeException(SeError error) {
        super(error.getErrDesc());
        this.error = error;
    }

    public SeException(String message) {
        this(new SeError(Store.INVALID_VALUE, message));
    }

    public SeError getSeError() {
        return error;
    }
}
