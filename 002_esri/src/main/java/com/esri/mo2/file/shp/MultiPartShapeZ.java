package com.esri.mo2.file.shp;

/**
 * A multi-part shape that carries a Z and a measure for each vertex.
 */
public interface MultiPartShapeZ extends MultiPartShapeM {
}
