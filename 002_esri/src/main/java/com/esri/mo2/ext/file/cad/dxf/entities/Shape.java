package com.esri.mo2.ext.file.cad.dxf.entities;

import com.esri.mo2.ext.file.cad.dxf.DXFDocument;
import com.esri.mo2.ext.file.cad.dxf.DXFTokenizer;

/**
 * A SHAPE entity (a symbol from a shape file), kept as a point at its insertion (groups 10, 20,
 * 30) with the shape's name (group 2).
 */
public class Shape extends Point {

    private String shapeName = "";

    public Shape(DXFDocument document) {
        super(document);
        setEntityName("Shape");
    }

    boolean readGroup(DXFTokenizer tokenizer) {
        if (tokenizer.getCode() == 2) {
            shapeName = tokenizer.getCommand();
            return true;
        }
        return super.readGroup(tokenizer);
    }

    public String getTextField() {
        return shapeName;
    }
}
