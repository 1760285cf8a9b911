package com.esri.mo2.file.shp;

/**
 * Marks the shapes of a shapefile made of parts (polylines, polygons, multipatches), each part a list of vertices.
 */
public interface MultiPartShape {
}
