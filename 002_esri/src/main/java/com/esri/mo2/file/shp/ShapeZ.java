package com.esri.mo2.file.shp;

/**
 * A single-part shape that carries a Z and a measure for each vertex.
 */
public interface ShapeZ extends ShapeM {
}
