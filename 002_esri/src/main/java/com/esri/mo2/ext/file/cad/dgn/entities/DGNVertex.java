/*
 * Wraps one point as a vertex entity; the elevation is the point's z value, and the point object
 * given to the constructor is kept as it is, not copied.
 */
package com.esri.mo2.ext.file.cad.dgn.entities;

import com.esri.mo2.ext.file.cad.h.CADSimplePoint;
import com.esri.mo2.ext.file.cad.h.entities.CADVertex;

public class DGNVertex extends DGNEntity implements CADVertex {
    private CADSimplePoint location;

    public DGNVertex(CADSimplePoint location) {
        this.location = location;
    }

    public CADSimplePoint getLocation() {
        return location;
    }

    public double getElevation() {
        return this.location.getZ();
    }

    public String getEntityName() {
        return "Vertex";
    }
}
