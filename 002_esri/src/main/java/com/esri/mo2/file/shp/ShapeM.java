package com.esri.mo2.file.shp;

/**
 * A single-part shape that also carries a measure (M) for each vertex.
 */
public interface ShapeM extends Shape {
}
