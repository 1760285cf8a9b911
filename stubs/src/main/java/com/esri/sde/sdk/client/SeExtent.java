// Stand-in for the SeExtent class of the spatial database server's client SDK (not available
// here): the envelope of a layer or shape.
package com.esri.sde.sdk.client;

public class SeExtent {
    private final double minX, minY, maxX, maxY;

    SeExtent(double minX, double minY, double maxX, double maxY) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }

    public double getMinX() {
        return minX;
    }

    public double getMinY() {
        return minY;
    }

    public double getMaxX() {
        return maxX;
    }

    public double getMaxY() {
        return maxY;
    }

    /** True when no shape widened it: min above max. */
    public boolean isEmpty() {
        return minX > maxX || minY > maxY;
    }
}
