package com.esri.mo2.ext.file.cad.dxf.entities;

import com.esri.mo2.ext.file.cad.dxf.DXFDocument;
import com.esri.mo2.ext.file.cad.dxf.DXFTokenizer;
import com.esri.mo2.ext.file.cad.h.CADSimplePoint;
import com.esri.mo2.ext.file.cad.h.entities.CADText;

import java.io.IOException;

/**
 * A TEXT entity: the string (group 1) at its insertion point (10, 20, 30), with height (40),
 * rotation in degrees (50) and text style (7).
 */
public class Text extends Entity implements CADText {

    private CADSimplePoint insertion = new CADSimplePoint();
    private String text = "";
    private double height;
    private double rotation;
    private String styleName = "STANDARD";
    private String entityName = "Text";

    public Text(DXFDocument document) {
        super(document);
    }

    /** Reads groups up to the next group 0, which is pushed back for the caller. */
    public void readDXF(DXFTokenizer tokenizer) throws IOException {
        while (true) {
            tokenizer.nextToken();
            if (readCommonGroup(tokenizer)) continue;
            if (tokenizer.getCode() == 0) break;
            if (!readGroup(tokenizer)) tokenizer.badInstruction();
        }
        tokenizer.pushBack();
    }

    /** Takes the groups of this entity type other than the common ones. */
    boolean readGroup(DXFTokenizer tokenizer) {
        switch (tokenizer.getCode()) {
            case 1: text = tokenizer.getCommand(); return true;
            case 7: styleName = tokenizer.getCommand(); return true;
            case 10: insertion.setX(tokenizer.getCommandAsDouble()); return true;
            case 20: insertion.setY(tokenizer.getCommandAsDouble()); return true;
            case 30: insertion.setZ(tokenizer.getCommandAsDouble()); return true;
            case 40: height = tokenizer.getCommandAsDouble(); return true;
            case 50: rotation = tokenizer.getCommandAsDouble(); return true;
            default: return false;
        }
    }

    void place(Placement placement) {
        insertion = placement.apply(insertion);
        height *= placement.yscale;
        rotation += placement.rotation;
    }

    public CADSimplePoint getInsertion() {
        return insertion;
    }

    public String getText() {
        return text;
    }

    public String getTextField() {
        return text;
    }

    public double getHeight() {
        return height;
    }

    public double getRotationAngle() {
        return rotation;
    }

    public String getStyleName() {
        return styleName;
    }

    /** DXF names the style instead of numbering fonts, so the font number is always 0. */
    public int getFontID() {
        return 0;
    }

    public int getEntityType() {
        return CAD_ANNOTATION_TYPE;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }
}
