package com.esri.mo2.data.spx;

/**
 * Visits the entries of a spatial index; true from visiting ends a search.
 */
public interface NodeVisitor {
    boolean visiting(SpatialNode node);
}
