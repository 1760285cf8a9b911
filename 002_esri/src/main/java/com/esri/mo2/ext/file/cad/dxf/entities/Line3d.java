package com.esri.mo2.ext.file.cad.dxf.entities;

import com.esri.mo2.ext.file.cad.dxf.DXFDocument;

/**
 * A 3DLINE entity (the older form of a line with Z), read like a LINE.
 */
public class Line3d extends Line {

    public Line3d(DXFDocument document) {
        super(document);
        setEntityName("3DLine");
    }
}
