package com.esri.mo2.file.shp;

/**
 * A multi-part shape that also carries a measure (M) for each vertex.
 */
public interface MultiPartShapeM extends MultiPartShape {
}
