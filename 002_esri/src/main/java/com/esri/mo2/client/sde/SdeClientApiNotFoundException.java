package com.esri.mo2.client.sde;

/**
 * Thrown when the SDE client API (com.esri.sde.sdk.client) is not on the class path. Unchecked, so
 * SdeSource can throw it from its constructor.
 */
public class SdeClientApiNotFoundException extends RuntimeException {
    public SdeClientApiNotFoundException() {
        super("The SDE client API (com.esri.sde.sdk.client) is not on the class path");
    }
}
