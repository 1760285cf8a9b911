package com.esri.mo2.ext.file.cad.dxf.entities;

import com.esri.mo2.ext.file.cad.dxf.DXFDocument;
import com.esri.mo2.ext.file.cad.dxf.DXFTokenizer;

/**
 * An ATTDEF entity: the definition of a block attribute, placed as text showing its default
 * value, with its tag (group 2); its prompt (group 3) is skipped.
 */
public class Attdef extends Attrib {

    public Attdef(DXFDocument document) {
        super(document);
        setEntityName("Attdef");
    }

    boolean readGroup(DXFTokenizer tokenizer) {
        if (tokenizer.getCode() == 3) {
            return true; // the prompt is not kept
        }
        return super.readGroup(tokenizer);
    }
}
