package com.esri.mo2.file.shp;

/**
 * Marks the single-part shapes of a shapefile (points and multipoints), which hold one list of vertices.
 */
public interface Shape {
}
