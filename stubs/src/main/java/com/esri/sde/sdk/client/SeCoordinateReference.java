// Stand-in for the SeCoordinateReference class of the spatial database server's client SDK (not
// available here): the coordinate system of a layer, as well-known text ("UNKNOWN" when none).
package com.esri.sde.sdk.client;

public class SeCoordinateReference {
    private final String description;

    public SeCoordinateReference() {
        this("UNKNOWN");
    }

    SeCoordinateReference(String description) {
        this.description = description;
    }

    public String getProjectionDescription() {
        return description;
    }

    public String getCoordSysDescription() {
        return description;
    }
}
