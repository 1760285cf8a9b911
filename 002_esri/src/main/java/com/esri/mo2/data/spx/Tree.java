package com.esri.mo2.data.spx;

import com.esri.mo2.cs.geom.Envelope;

import java.util.Iterator;

/**
 * A spatial index of SpatialNode entries.
 */
public interface Tree {
    void insert(SpatialNode spatialNode);

    /** The entries whose bounds meet those of the node. */
    Iterator search(SpatialNode spatialNode);

    Iterator search(Envelope env);

    /** The entries whose bounds hold the point. */
    Iterator search(double x, double y);

    /** Visits the entries whose bounds meet those of the node; true if the visitor ended it. */
    boolean search(SpatialNode spatialNode, NodeVisitor visitor);

    Envelope getEnvelope();

    int getSize();

    void clear();

    void traverse(NodeVisitor visitor);
}
