package com.esri.mo2.client.sde;

/**
 * Thrown by a geometry builder whose init gets an SDE shape type it does not build. Unchecked, as
 * GeometryFactory.init declares nothing.
 */
class UnsupportedGeometryTypeException extends RuntimeException {
}
