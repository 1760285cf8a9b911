package com.esri.mo2.file.shp;

/** An unchecked exception used by the Shapefile package. */
public class ShapefileIOException extends RuntimeException {
}
