package com.esri.mo2.ext.file.cad.dxf.entities;

import com.esri.mo2.ext.file.cad.dxf.DXFDocument;
import com.esri.mo2.ext.file.cad.dxf.DXFTokenizer;

/**
 * An ATTRIB entity: the value of a block attribute, placed as text, with its tag (group 2).
 */
public class Attrib extends Text {

    private String tag = "";

    public Attrib(DXFDocument document) {
        super(document);
        setEntityName("Attrib");
    }

    boolean readGroup(DXFTokenizer tokenizer) {
        if (tokenizer.getCode() == 2) {
            tag = tokenizer.getCommand();
            return true;
        }
        return super.readGroup(tokenizer);
    }

    /** The tag goes into the text field when the attribute holds no value. */
    public String getTextField() {
        String text = super.getTextField();
        return text.length() == 0 ? tag : text;
    }
}
