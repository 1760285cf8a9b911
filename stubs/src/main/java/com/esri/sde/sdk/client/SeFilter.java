// Stand-in for the SeFilter class of the spatial database server's client SDK (not available
// here): a spatial constraint of a query.
package com.esri.sde.sdk.client;

public abstract class SeFilter {
    /** True when the shape of a row passes this filter. */
    abstract boolean accepts(SeShape shape);
}
