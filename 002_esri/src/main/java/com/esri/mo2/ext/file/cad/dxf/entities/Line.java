/*
 * Reads a LINE's two end points from the tokenizer and can move them with an insert's placement
 * when the line sits in a block. A missing coordinate group leaves that coordinate as the new
 * CADSimplePoint had it.
 */
package com.esri.mo2.ext.file.cad.dxf.entities;

import com.esri.mo2.ext.file.cad.dxf.DXFDocument;
import com.esri.mo2.ext.file.cad.dxf.DXFTokenizer;
import com.esri.mo2.ext.file.cad.h.CADSimplePoint;
import com.esri.mo2.ext.file.cad.h.entities.CADLine;

import java.io.IOException;

/**
 * A LINE entity: start in groups 10, 20, 30 and end in groups 11, 21, 31.
 */
public class Line extends Entity implements CADLine {

    private CADSimplePoint start = new CADSimplePoint();
    private CADSimplePoint end = new CADSimplePoint();
    private String entityName = "Line";

    public Line(DXFDocument document) {
        super(document);
    }

    /** Reads groups up to the next group 0, which is pushed back for the caller. */
    public void readDXF(DXFTokenizer tokenizer) throws IOException {
        while (true) {
            tokenizer.nextToken();
            // Common groups are taken first. A group 0 ends the line and is pushed back so the
            // caller reads the next object from it, and any other unknown group is skipped.
            if (readCommonGroup(tokenizer)) continue;
            switch (tokenizer.getCode()) {
                case 0:
                    tokenizer.pushBack();
                    return;
                case 10: start.setX(tokenizer.getCommandAsDouble()); break;
                case 20: start.setY(tokenizer.getCommandAsDouble()); break;
                case 30: start.setZ(tokenizer.getCommandAsDouble()); break;
                case 11: end.setX(tokenizer.getCommandAsDouble()); break;
                case 21: end.setY(tokenizer.getCommandAsDouble()); break;
                case 31: end.setZ(tokenizer.getCommandAsDouble()); break;
                default: tokenizer.badInstruction();
            }
        }
    }

    void place(Placement placement) {
        // New points are assigned instead of changing the old ones, because the clone made by
        // placedCopy shares them with the line in the block.
        start = placement.apply(start);
        end = placement.apply(end);
    }

    public CADSimplePoint getStart() {
        return start;
    }

    public CADSimplePoint getEnd() {
        return end;
    }

    /**
     * A line is drawn as a polyline of two points.
     */
    public int getEntityType() {
        return CAD_POLYLINE_TYPE;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }
}
