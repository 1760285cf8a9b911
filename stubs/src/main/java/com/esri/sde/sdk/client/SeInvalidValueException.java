// Stand-in for the SeInvalidValueException class of the spatial database server's client SDK (not
// available here): an argument or stored value the SDK refuses.
package com.esri.sde.sdk.client;

public class SeInvalidValueException extends SeException {
    private static final long serialVersionUID = 1L;

    public SeInvalidValueException(String message) {
        super(message);
    }
}
