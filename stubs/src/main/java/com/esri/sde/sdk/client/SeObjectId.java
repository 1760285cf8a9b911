// Stand-in for the SeObjectId class of the spatial database server's client SDK (not available
// here): the id of a row, layer or locator.
package com.esri.sde.sdk.client;

public class SeObjectId {
    private final long id;

    public SeObjectId(long id) {
        this.id = id;
    }

    public long longValue() {
        return id;
    }
}
