/*
 * Reads one ellipse or elliptical arc from a DXF group stream and presents it through the
 * CADEllipse interface. readDXF collects the center, the major-axis point, the axis ratio and the
 * start and end parameters. Only after the loop does it derive the axis lengths and rotation from
 * the collected values, so the order of the groups in the file does not change the result. With a
 * negative-Z extrusion, X values are negated and the angle range is mirrored. getEntityType then
 * classifies the shape as closed or open from the final angles.
 */
package com.esri.mo2.ext.file.cad.dxf.entities;

import com.esri.mo2.ext.file.cad.dxf.DXFDocument;
import com.esri.mo2.ext.file.cad.dxf.DXFTokenizer;
import com.esri.mo2.ext.file.cad.h.CADSimplePoint;
import com.esri.mo2.ext.file.cad.h.entities.CADEllipse;

import java.io.IOException;

public class Ellipse extends Entity implements CADEllipse {
    private final static int CENTER_X_CODE = 10;
    private final static int CENTER_Y_CODE = 20;
    private final static int CENTER_Z_CODE = 30;
    private final static int MAJOR_AXIS_X_CODE = 11;
    private final static int MAJOR_AXIS_Y_CODE = 21;
    private final static int MAJOR_AXIS_Z_CODE = 31;
    private final static int RATIO_CODE = 40;
    private final static int START_ANGLE_CODE = 41;
    private final static int END_ANGLE_CODE = 42;

    /**
     * Angle of the major axis in radians, from atan2, unlike the start and end angles, which are
     * kept in degrees.
     */
    private double rotation = 0.0D;
    private double majorAxisLength = 0.0D;
    private double minorAxisLength = 0.0D;
    private double startAngle = 0.0D;
    /**
     * These defaults mean an ellipse with no group 41 or 42 counts as a full, closed ellipse in
     * getEntityType.
     */
    private double endAngle = 360.0D;

    private CADSimplePoint center = new CADSimplePoint();
    /**
     * Major-axis point from groups 11, 21 and 31; only its length and direction are used, never
     * its position relative to the center.
     */
    private CADSimplePoint majorAxisEnd = new CADSimplePoint();

    private CADSimplePoint extrusionPoint = new CADSimplePoint();

    private String entityName = "Ellipse";

    public Ellipse(DXFDocument document) {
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

    public final double getMajorAxisLength() {
        return this.majorAxisLength;
    }

    public final double getMinorAxisLength() {
        return this.minorAxisLength;
    }

    public final double getStartAngle() {
        return this.startAngle;
    }

    public final double getEndAngle() {
        return this.endAngle;
    }

    public final double getRotation() {
        return this.rotation;
    }

    public void readDXF(DXFTokenizer tokenizer) throws IOException {
        int flowMode = Entity.flowMode;
        boolean done = false;
        // Minor-to-major ratio from group 40; if the group is missing it stays 0, and the minor
        // axis length becomes 0.
        double ratio = 0.0D;

        // A non-zero flow mode lets each handled group fall through into the following handlers.
        while (!done) {
            tokenizer.nextToken();
            if (this.readCommonGroup(tokenizer) && flowMode == 0) {
                continue;
            }

            switch (tokenizer.getCode()) {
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
                case 10:
                    this.center.setX(tokenizer.getCommandAsDouble());
                    // With a negative-Z extrusion the center's X is negated, matching the handling
                    // of the major-axis X below.
                    if (!(this.getExtrusionDirection().getZ() < 0.0D)) {
                        continue;
                    }

                    this.center.setX(-this.center.getX());
                    if (flowMode == 0) {
                        continue;
                    }
                case 20:
                    this.center.setY(tokenizer.getCommandAsDouble());
                    if (flowMode == 0) {
                        continue;
                    }
                case 30:
                    this.center.setZ(tokenizer.getCommandAsDouble());
                    if (flowMode == 0) {
                        continue;
                    }
                case 11:
                    this.majorAxisEnd.setX(tokenizer.getCommandAsDouble());
                    // Negating the axis X before the rotation is computed flips the rotation, so
                    // (3, 4) becomes (-3, 4), and atan2 gives about 2.21 instead of 0.93.
                    if (!(this.getExtrusionDirection().getZ() < 0.0D)) {
                        continue;
                    }

                    this.majorAxisEnd.setX(-this.majorAxisEnd.getX());
                    if (flowMode == 0) {
                        continue;
                    }
                case 21:
                    this.majorAxisEnd.setY(tokenizer.getCommandAsDouble());
                    if (flowMode == 0) {
                        continue;
                    }
                case 31:
                    this.majorAxisEnd.setZ(tokenizer.getCommandAsDouble());
                    if (flowMode == 0) {
                        continue;
                    }
                case 40:
                    ratio = tokenizer.getCommandAsDouble();
                    if (flowMode == 0) {
                        continue;
                    }
                case 41:
                    System.out.println("_center.getX()= " + this.center.getX());
                    System.out.println("_center.getY()= " + this.center.getY());
                    // The file value is taken as radians and stored as degrees, so 1.5708 is
                    // stored as about 90.
                    this.startAngle = Math.toDegrees(tokenizer.getCommandAsDouble());
                    System.out.println("_startangle= " + this.startAngle);
                    if (flowMode == 0) {
                        continue;
                    }
                case 42:
                    this.endAngle = Math.toDegrees(tokenizer.getCommandAsDouble());
                    System.out.println("_endangle= " + this.endAngle);
                    // For a negative-Z extrusion the range is mirrored and swapped, so start 30
                    // and end 90 become start 270 and end 330. This runs when group 42 is read, so
                    // it uses whatever start angle has been read by then.
                    if (!(this.getExtrusionDirection().getZ() < 0.0D)) {
                        continue;
                    }

                    double previousStart = this.startAngle;
                    this.startAngle = 360.0D - this.endAngle;
                    this.endAngle = 360.0D - previousStart;
                    System.out.println("after ExtrusionDirection _startangle= " + this.startAngle);
                    System.out.println("after ExtrusionDirection _endangle= " + this.endAngle);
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

        // The axis length is the Euclidean length of the major-axis point, so (3, 4, 0) gives 5.
        double axisX = this.majorAxisEnd.getX();
        double axisY = this.majorAxisEnd.getY();
        double axisZ = this.majorAxisEnd.getZ();
        this.majorAxisLength = Math.sqrt(axisX * axisX + axisY * axisY + axisZ * axisZ);
        this.rotation = Math.atan2(axisY, axisX);
        if (this.majorAxisLength < 0.0D) {
            this.majorAxisLength = ratio;
        }

        // Minor axis is major times ratio, so length 5 with ratio 0.5 gives 2.5.
        this.minorAxisLength = this.majorAxisLength * ratio;
        tokenizer.pushBack();
    }

    public int getEntityType() {
        // Closed only when start is exactly 0 and end is within 1e-6 of 360. A full 0 to 2π arc is
        // closed, while 0 to π (end 180) is an open polyline. Mirroring leaves 0 to 360 unchanged.
        return Double.compare(this.startAngle, 0.0D) == 0 && Math.abs(this.endAngle - 360.0D) <= 1.0E-6D ? CAD_CLOSED_POLYLINE_TYPE : CAD_POLYLINE_TYPE;
    }

    public double getElevation() {
        // A non-zero inherited elevation wins; when it is zero the center's Z is used instead.
        return super.getElevation() != 0.0D ? super.getElevation() : this.getCenter().getZ();
    }

    void setCenter(CADSimplePoint point) {
        this.center = point;
    }
}
