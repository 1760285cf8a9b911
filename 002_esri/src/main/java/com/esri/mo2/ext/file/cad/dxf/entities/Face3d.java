package com.esri.mo2.ext.file.cad.dxf.entities;

import com.esri.mo2.ext.file.cad.dxf.DXFDocument;

/**
 * A 3DFACE entity (a three- or four-sided face in space), read as its four corners like a SOLID.
 */
public class Face3d extends Solid {

    public Face3d(DXFDocument document) {
        super(document);
        setEntityName("3DFace");
    }
}
