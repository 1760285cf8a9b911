/*
 * Reads a POINT's location from the tokenizer. readDXF handles the common groups and the end of
 * the entity and hands every other group to readGroup, which Shape overrides to take its name
 * before falling back here.
 */
package com.esri.mo2.ext.file.cad.dxf.entities;

import com.esri.mo2.ext.file.cad.dxf.DXFDocument;
import com.esri.mo2.ext.file.cad.dxf.DXFTokenizer;
import com.esri.mo2.ext.file.cad.h.CADSimplePoint;
import com.esri.mo2.ext.file.cad.h.entities.CADPoint;

import java.io.IOException;

/**
 * A POINT entity: its location in groups 10, 20 and 30.
 */
public class Point extends Entity implements CADPoint {

    CADSimplePoint location = new CADSimplePoint();
    private String entityName = "Point";

    public Point(DXFDocument document) {
        super(document);
    }

    /** Reads groups up to the next group 0, which is pushed back for the caller. */
    public void readDXF(DXFTokenizer tokenizer) throws IOException {
        while (true) {
            tokenizer.nextToken();
            if (readCommonGroup(tokenizer)) continue;
            // Leaving the loop on a group 0 and pushing it back afterwards lets the caller read
            // the next object's type.
            if (tokenizer.getCode() == 0) break;
            // A false from readGroup means neither this class nor a subclass knows the group, so
            // it is reported and skipped.
            if (!readGroup(tokenizer)) tokenizer.badInstruction();
        }
        tokenizer.pushBack();
    }

    /** Takes the groups of this entity type other than the common ones. */
    boolean readGroup(DXFTokenizer tokenizer) {
        switch (tokenizer.getCode()) {
            case 10:
                location.setX(tokenizer.getCommandAsDouble());
                return true;
            case 20:
                location.setY(tokenizer.getCommandAsDouble());
                return true;
            case 30:
                location.setZ(tokenizer.getCommandAsDouble());
                return true;
            default:
                return false;
        }
    }

    void place(Placement placement) {
        // The location is replaced instead of moved, since the clone made by placedCopy shares the
        // point with the entity in the block.
        location = placement.apply(location);
    }

    public double getX() {
        return location.getX();
    }

    public double getY() {
        return location.getY();
    }

    public double getZ() {
        return location.getZ();
    }

    public int getEntityType() {
        return CAD_POINT_TYPE;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }
}
