package com.esri.mo2.ext.file.cad.dxf.entities;

import com.esri.mo2.ext.file.cad.dxf.DXFDocument;

/**
 * A TRACE entity (a thick line segment), read as its four corners like a SOLID.
 */
public class Trace extends Solid {

    public Trace(DXFDocument document) {
        super(document);
        setEntityName("Trace");
    }
}
