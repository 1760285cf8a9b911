/*
 * Reads one circle from a DXF group stream and presents it through the CADCircle interface.
 * readDXF takes tokens until a group code 0 or 9 appears. It offers each token to readCommonGroup
 * first, then fills the center and radius from codes 10, 20, 30 and 40, and pushes back the token
 * that ended the loop. The getters report the circle as a closed polyline with equal radii and
 * zero rotation.
 */
package com.esri.mo2.ext.file.cad.dxf.entities;

import com.esri.mo2.ext.file.cad.dxf.DXFDocument;
import com.esri.mo2.ext.file.cad.dxf.DXFTokenizer;
import com.esri.mo2.ext.file.cad.h.CADSimplePoint;
import com.esri.mo2.ext.file.cad.h.entities.CADCircle;

import java.io.IOException;

public class Circle extends Entity implements CADCircle {
    private static final int CENTER_X_CODE = 10;
    private static final int CENTER_Y_CODE = 20;
    private static final int CENTER_Z_CODE = 30;
    private static final int RADIUS_CODE = 40;

    private double radius = 0.0D;
    private CADSimplePoint center = new CADSimplePoint();
    /**
     * Default label; setEntityName can replace it, and getEntityName returns whatever was set
     * last.
     */
    private String entityName = "Circle";

    public Circle(DXFDocument document) {
        super(document);
    }

    public final CADSimplePoint getCenter() {
        return this.center;
    }

    public final void setEntityName(String name) {
        this.entityName = name;
    }

    public final String getEntityName() {
        return this.entityName;
    }

    public final double getRadius() {
        return this.radius;
    }

    public void readDXF(DXFTokenizer tokenizer) throws IOException {
        int flowMode = Entity.flowMode;
        boolean done = false;

        // A non-zero flow mode lets each handled group fall through into the following handlers.
        while (!done) {
            tokenizer.nextToken();
            // With flow mode zero, a token for which readCommonGroup returns true is finished here
            // and never reaches the switch below.
            if (this.readCommonGroup(tokenizer) && flowMode == 0) {
                continue;
            }

            switch (tokenizer.getCode()) {
                // Codes 0 and 9 end the loop without using the token's value; the token is handled
                // by pushBack after the loop.
                case 0:
                    done = true;
                    if (flowMode == 0) {
                        continue;
                    }
                case 9:
                    done = true;
                    if (flowMode == 0) {
                        continue;
                    }
                case CENTER_X_CODE:
                    this.center.setX(tokenizer.getCommandAsDouble());
                    // X is negated only when the extrusion direction has negative Z, so a stored 5
                    // becomes -5; otherwise the loop moves to the next token whatever the flow
                    // mode.
                    if (!(this.getExtrusionDirection().getZ() < 0.0D)) {
                        continue;
                    }

                    this.center.setX(-this.center.getX());
                    if (flowMode == 0) {
                        continue;
                    }
                case CENTER_Y_CODE:
                    this.center.setY(tokenizer.getCommandAsDouble());
                    if (flowMode == 0) {
                        continue;
                    }
                case CENTER_Z_CODE:
                    this.center.setZ(tokenizer.getCommandAsDouble());
                    if (flowMode == 0) {
                        continue;
                    }
                case RADIUS_CODE:
                    this.radius = tokenizer.getCommandAsDouble();
                    if (flowMode == 0) {
                        continue;
                    }
                default:
                    tokenizer.badInstruction();
            }

            if (flowMode != 0) {
                break;
            }
        }

        // The token that stopped the loop is passed to pushBack rather than kept as part of this
        // circle.
        tokenizer.pushBack();
    }

    public int getEntityType() {
        return CAD_CLOSED_POLYLINE_TYPE;
    }

    public double getElevation() {
        // A non-zero inherited elevation wins; only when it is exactly zero is the center's Z
        // used, so super 0 and center Z 3 gives 3.
        return super.getElevation() != 0.0D ? super.getElevation() : this.getCenter().getZ();
    }

    void setCenter(CADSimplePoint point) {
        this.center = point;
    }

    public double getRotation() {
        return 0.0D;
    }

    /**
     * The radius serves as both radii, so a caller treating the circle as an ellipse sees two
     * equal axes.
     */
    public double getSecondaryRadius() {
        return this.radius;
    }
}
