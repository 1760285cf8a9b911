package com.esri.mo2.ext.file.cad.dxf.entities;

import com.esri.mo2.ext.file.cad.dxf.DXFDocument;
import com.esri.mo2.ext.file.cad.dxf.DXFObject;
import com.esri.mo2.ext.file.cad.dxf.DXFTokenizer;
import com.esri.mo2.ext.file.cad.h.CADSimplePoint;
import com.esri.mo2.ext.file.cad.h.entities.CADEntity;

/**
 * Base of the DXF entities. It keeps the groups every entity may carry: handle (5), line type
 * (6), layer (8), elevation (38), thickness (39), color (62, 256 meaning by layer) and the
 * extrusion direction (210, 220, 230; (0, 0, 1) unless given).
 */
public abstract class Entity extends DXFObject implements CADEntity, Cloneable {

    /** Read once per readDXF by the subclasses; 0 by default. */
    public static int loopGuard = 0;
    public static int flowMode = 0;

    private String handle;
    private String lineType = "BYLAYER";
    private String layerName = "0";
    private double elevation;
    private double thickness;
    private int color = 256;
    private CADSimplePoint extrusion = new CADSimplePoint(0, 0, 1);

    public Entity(DXFDocument document) {
        super(document);
    }

    /**
     * Takes the current token when it is one of the common groups and returns true; otherwise
     * returns false and leaves it to the subclass.
     */
    boolean readCommonGroup(DXFTokenizer tokenizer) {
        switch (tokenizer.getCode()) {
            case 5:
                handle = tokenizer.getCommand();
                return true;
            case 6:
                lineType = tokenizer.getCommand();
                return true;
            case 8:
                layerName = tokenizer.getCommand();
                return true;
            case 38:
                elevation = tokenizer.getCommandAsDouble();
                return true;
            case 39:
                thickness = tokenizer.getCommandAsDouble();
                return true;
            case 62:
                color = tokenizer.getCommandAsInt();
                return true;
            case 210:
                extrusion.setX(tokenizer.getCommandAsDouble());
                return true;
            case 220:
                extrusion.setY(tokenizer.getCommandAsDouble());
                return true;
            case 230:
                extrusion.setZ(tokenizer.getCommandAsDouble());
                return true;
            default:
                return false;
        }
    }

    boolean readCommonCode(DXFTokenizer tokenizer) {
        return readCommonGroup(tokenizer);
    }

    public String getHandle() {
        return handle;
    }

    public String getLayerName() {
        return layerName;
    }

    /** DXF has no levels; every entity is on level 0. */
    public int getLevel() {
        return 0;
    }

    public String getLineType() {
        return lineType;
    }

    public int getColorNumber() {
        return color;
    }

    public double getElevation() {
        return elevation;
    }

    public double getThickness() {
        return thickness;
    }

    public String getTextField() {
        return "";
    }

    public CADSimplePoint getExtrusionDirection() {
        return extrusion;
    }

    /**
     * A copy of this entity placed by an insert: each point p becomes placement.apply(p). The
     * copy's own points are replaced, so this entity is not changed.
     */
    Entity placedCopy(Placement placement) {
        Entity copy;
        try {
            copy = (Entity) clone();
        }
        catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
        copy.place(placement);
        return copy;
    }

    /** Moves this entity's points by the placement; the default has no points to move. */
    void place(Placement placement) {
    }

    /**
     * The transform of an insert, applied to a point with apply: p becomes
     * insertion.transform(xscale, yscale, cos, sin, base, p), rotation in degrees.
     */
    static final class Placement {
        final CADSimplePoint insertion;
        final double xscale;
        final double yscale;
        final double cos;
        final double sin;
        final CADSimplePoint base;
        final double rotation;

        Placement(CADSimplePoint insertion, double xscale, double yscale, double rotation,
                  CADSimplePoint base) {
            this.insertion = insertion;
            this.xscale = xscale;
            this.yscale = yscale;
            this.cos = Math.cos(Math.toRadians(rotation));
            this.sin = Math.sin(Math.toRadians(rotation));
            this.base = base;
            this.rotation = rotation;
        }

        CADSimplePoint apply(CADSimplePoint p) {
            CADSimplePoint result = insertion.transform(xscale, yscale, cos, sin, base, p);
            result.setZ(insertion.getZ() + p.getZ() - base.getZ());
            return result;
        }
    }
}
