/*
 * Holds the fixed location of one polyline vertex and returns it unchanged through the CADVertex
 * interface.
 */
package com.esri.mo2.ext.file.cad.dxf.entities;

import com.esri.mo2.ext.file.cad.h.CADSimplePoint;
import com.esri.mo2.ext.file.cad.h.entities.CADVertex;

/**
 * A vertex of a DXF polyline.
 */
class Vertex implements CADVertex {

    private final CADSimplePoint location;

    Vertex(CADSimplePoint location) {
        this.location = location;
    }

    public CADSimplePoint getLocation() {
        return location;
    }
}
