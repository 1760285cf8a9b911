// Stand-in for the SeRelease class of the spatial database server's client SDK (not available
// here): the release of the server a connection reached.
package com.esri.sde.sdk.client;

public class SeRelease {
    SeRelease() {
    }

    public int getMajor() {
        return 9;
    }

    public String getDesc() {
        return "ArcSDE 9.2 stand-in";
    }
}
