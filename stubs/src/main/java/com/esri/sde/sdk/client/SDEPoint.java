// Stand-in for the SDEPoint class of the spatial database server's client SDK (not available
// here): one x/y coordinate handed to SeShape.
package com.esri.sde.sdk.client;

public class SDEPoint {
    final double x, y;

    public SDEPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
