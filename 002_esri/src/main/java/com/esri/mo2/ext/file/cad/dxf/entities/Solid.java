/*
 * Reads a SOLID's four corners from the tokenizer, fills in a missing fourth corner from the
 * third, and can move all four with an insert's placement. Face3d reads the same way.
 */
package com.esri.mo2.ext.file.cad.dxf.entities;

import com.esri.mo2.ext.file.cad.dxf.DXFDocument;
import com.esri.mo2.ext.file.cad.dxf.DXFTokenizer;
import com.esri.mo2.ext.file.cad.h.CADSimplePoint;
import com.esri.mo2.ext.file.cad.h.entities.CADSolid;

import java.io.IOException;

/**
 * A SOLID entity: a filled shape of four corners, in groups 10-13 (X), 20-23 (Y) and 30-33 (Z).
 * A triangle repeats its third corner as the fourth, which a missing fourth corner also gets.
 */
public class Solid extends Entity implements CADSolid {

    /**
     * The fourth slot starts null so readDXF can tell whether any group 13, 23 or 33 came.
     */
    private CADSimplePoint[] corners = {
        new CADSimplePoint(), new CADSimplePoint(), new CADSimplePoint(), null};
    private String entityName = "Solid";

    public Solid(DXFDocument document) {
        super(document);
    }

    /** Reads groups up to the next group 0, which is pushed back for the caller. */
    public void readDXF(DXFTokenizer tokenizer) throws IOException {
        while (true) {
            tokenizer.nextToken();
            if (readCommonGroup(tokenizer)) continue;
            int code = tokenizer.getCode();
            if (code == 0) break;
            // The last digit picks the corner and the tens digit the axis: 22 is corner 2, Y, and
            // 31 is corner 1, Z. Codes such as 14 or 25 give a digit above 3 and are skipped.
            int corner = code % 10;
            if (code >= 10 && code <= 33 && corner <= 3) {
                if (corners[corner] == null) corners[corner] = new CADSimplePoint();
                double value = tokenizer.getCommandAsDouble();
                if (code < 20) corners[corner].setX(value);
                else if (code < 30) corners[corner].setY(value);
                else corners[corner].setZ(value);
            }
            else {
                tokenizer.badInstruction();
            }
        }
        if (corners[3] == null) {
            // This is a new point with the third corner's values, so the two corners are distinct
            // objects.
            corners[3] = new CADSimplePoint(corners[2].getX(), corners[2].getY(), corners[2].getZ());
        }
        tokenizer.pushBack();
    }

    void place(Placement placement) {
        // A new array is built because the clone shares the corner array with the solid in the
        // block. Every slot is non-null here once readDXF has returned.
        CADSimplePoint[] placed = new CADSimplePoint[4];
        for (int i = 0; i < 4; i++) placed[i] = placement.apply(corners[i]);
        corners = placed;
    }

    public CADSimplePoint getFirstCorner() {
        return corners[0];
    }

    public CADSimplePoint getSecondCorner() {
        return corners[1];
    }

    public CADSimplePoint getThirdCorner() {
        return corners[2];
    }

    public CADSimplePoint getFourthCorner() {
        return corners[3];
    }

    public int getEntityType() {
        return CAD_CLOSED_POLYLINE_TYPE;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }
}
