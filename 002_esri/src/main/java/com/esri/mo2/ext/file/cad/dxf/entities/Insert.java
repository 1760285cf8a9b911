/*
 * Reads an INSERT from the tokenizer and expands it, through items, into placed copies of the
 * named block's entities. readDXF fills in the block name, insertion point, scales and rotation.
 * items then finds the block in the document, builds one Placement from these values and the
 * block's base point, and copies each block entity through it. A nested insert is placed the same
 * way, so its values combine with this one's, and its own items are added in its place, giving a
 * flat list.
 */
package com.esri.mo2.ext.file.cad.dxf.entities;

import com.esri.mo2.ext.file.cad.dxf.DXFDocument;
import com.esri.mo2.ext.file.cad.dxf.DXFTokenizer;
import com.esri.mo2.ext.file.cad.dxf.sections.Block;
import com.esri.mo2.ext.file.cad.h.CADSimplePoint;
import com.esri.mo2.ext.file.cad.h.entities.CADInsert;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * An INSERT entity: a block (group 2) placed at the insertion point (10, 20, 30), scaled by
 * groups 41 and 42 and rotated by group 50 (degrees). Its items are copies of the block's
 * entities moved into place, nested inserts expanded.
 */
public class Insert extends Entity implements CADInsert {

    private String blockName = "";
    private CADSimplePoint insertion = new CADSimplePoint();
    private double xscale = 1.0;
    private double yscale = 1.0;
    private double rotation;
    private String entityName = "Insert";

    public Insert(DXFDocument document) {
        super(document);
    }

    /** Reads groups up to the next group 0, which is pushed back for the caller. */
    public void readDXF(DXFTokenizer tokenizer) throws IOException {
        while (true) {
            tokenizer.nextToken();
            // Common groups such as handle, layer and color are taken first, so they never reach
            // the switch.
            if (readCommonGroup(tokenizer)) continue;
            switch (tokenizer.getCode()) {
                case 0:
                    // The group 0 starts the next object, so it is pushed back for the caller to
                    // read.
                    tokenizer.pushBack();
                    return;
                case 2: blockName = tokenizer.getCommand(); break;
                case 10: insertion.setX(tokenizer.getCommandAsDouble()); break;
                case 20: insertion.setY(tokenizer.getCommandAsDouble()); break;
                case 30: insertion.setZ(tokenizer.getCommandAsDouble()); break;
                case 41: xscale = tokenizer.getCommandAsDouble(); break;
                case 42: yscale = tokenizer.getCommandAsDouble(); break;
                case 50: rotation = tokenizer.getCommandAsDouble(); break;
                default: tokenizer.badInstruction();
            }
        }
    }

    /**
     * The insertion is reassigned rather than changed, because the copy from clone still shares
     * that point with the original. Scales multiply and rotations add: an inner xscale of 2 under
     * an outer 3 gives 6, and an inner 30 degrees under an outer 45 gives 75.
     */
    void place(Placement placement) {
        insertion = placement.apply(insertion);
        xscale *= placement.xscale;
        yscale *= placement.yscale;
        rotation += placement.rotation;
    }

    /** The block's entities placed by this insert; empty for an unknown or empty block. */
    public List items() {
        List result = new ArrayList();
        Block block = getDocument().getBlocks().find(blockName);
        // Z is not rotated: apply sets it to insertion Z plus point Z minus base Z, so 2 + 3 - 1
        // gives 4.
        Placement placement = new Placement(insertion, xscale, yscale, rotation, block.getBasePoint());
        List entities = block.getEntities();
        for (int i = 0; i < entities.size(); i++) {
            Entity entity = (Entity) entities.get(i);
            Entity placed = entity.placedCopy(placement);
            if (placed instanceof Arc) {
                Arc arc = (Arc) placed;
                // For an arc, circle or ellipse, the copy's center is also passed through the
                // placement, and an arc's angles are offset by this insert's rotation.
                arc.setCenter(placement.apply(arc.getCenter()));
                arc.offsetAngles(rotation);
            }
            else if (placed instanceof Circle) {
                Circle circle = (Circle) placed;
                circle.setCenter(placement.apply(circle.getCenter()));
            }
            else if (placed instanceof Ellipse) {
                Ellipse ellipse = (Ellipse) placed;
                ellipse.setCenter(placement.apply(ellipse.getCenter()));
            }
            if (placed instanceof Insert) {
                result.addAll(((Insert) placed).items());
            }
            else {
                result.add(placed);
            }
        }
        return result;
    }

    public CADSimplePoint getInsertion() {
        return insertion;
    }

    public double getRotationAngle() {
        return rotation;
    }

    public String getTextField() {
        return blockName;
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
