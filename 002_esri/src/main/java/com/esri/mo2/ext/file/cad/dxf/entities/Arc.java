/*
 * Reads a DXF arc entity from a token stream into a center point, radius and start and end angles,
 * and exposes them through the CAD arc accessors. readDXF pulls group codes until it meets code 0
 * or 9, lets the parent's readCommonCode take shared codes, and stores the arc-specific values.
 * When the extrusion direction has negative Z, the center X is negated and the angles are
 * mirrored. Package-level methods let other code replace the center or shift both angles.
 */
package com.esri.mo2.ext.file.cad.dxf.entities;

import com.esri.mo2.ext.file.cad.dxf.DXFDocument;
import com.esri.mo2.ext.file.cad.dxf.DXFTokenizer;
import com.esri.mo2.ext.file.cad.h.CADSimplePoint;
import com.esri.mo2.ext.file.cad.h.entities.CADArc;

import java.io.IOException;

public class Arc extends Entity implements CADArc {

    private double radius = 0.0;
    private double startAngle = 0.0;
    private double endAngle = 0.0;
    private CADSimplePoint center = new CADSimplePoint();
    private String entityName = "Arc";

    private static final int codeX = 10;
    private static final int codeY = 20;
    private static final int codeZ = 30;
    private static final int codeRadius = 40;
    private static final int codeStartAngle = 50;
    private static final int codeEndAngle = 51;

    public Arc(DXFDocument document) {
        super(document);
    }

    public final CADSimplePoint getCenter() {
        return center;
    }

    public final double getEndAngle() {
        return endAngle;
    }

    public final void setEntityName(String name) {
        entityName = name;
    }

    public final String getEntityName() {
        return entityName;
    }

    public final double getRadius() {
        return radius;
    }

    public final double getStartAngle() {
        return startAngle;
    }

    public void readDXF(DXFTokenizer tk) throws IOException {

        // guard holds loopGuard; when it is zero each case stops at its break, otherwise control
        // runs on into the following cases.
        int guard = loopGuard;
        boolean done = false;

        while (true) {

            tk.nextToken();

            // True means the parent consumed the code, so with a zero guard the loop reads the
            // next token.
            if (readCommonCode(tk) && guard == 0)
                continue;

            // with a non-zero loopGuard the cases fall through into each other
            switch (tk.getCode()) {

				// Code 0 or 9 begins the next item; done makes the loop push that token back for
				// the caller to read.
				case 0:
				case 9:
					done = true;
					if (guard == 0)
						break;

				case codeX:                   
					center.setX(tk.getCommandAsDouble());
					// A negative extrusion Z reflects the arc across the Y axis, so X is negated.
					if (!(getExtrusionDirection().getZ() < 0))
						break;
					center.setX(-center.getX());
					if (guard == 0)
						break;
					
				case codeY:                   
					center.setY(tk.getCommandAsDouble());
					if (guard == 0)
						break;
					
				case codeZ:                   
					center.setZ(tk.getCommandAsDouble());
					if (guard == 0)
						break;
					
				case codeRadius:                   
					radius = tk.getCommandAsDouble();
					if (guard == 0)
						break;
					
				case codeStartAngle:                   
					startAngle = tk.getCommandAsDouble();
					if (guard == 0)
						break;
					
				case codeEndAngle:                   
					endAngle = tk.getCommandAsDouble();
					
					// Mirroring needs both angles, so it runs once endAngle is read and relies on
					// startAngle being set first. Example: 30 and 90 become 90 and 150.
					if (!(getExtrusionDirection().getZ() < 0))
						break;
					// mirror the angles for a negative extrusion direction
					double sta = startAngle;
					startAngle = 180.0 - endAngle;
					endAngle = 180.0 - sta;
					if (guard == 0)
						break;
							   
                default:
                    tk.badInstruction();
				}

            if (done) {
                tk.pushBack();
                return;
            }
            }
    }

    public final int getEntityType() {
        return CAD_POLYLINE_TYPE;
    }

    public final double getElevation() {
        // A non-zero inherited elevation wins; otherwise the center's Z is used.
        return (super.getElevation() != 0) ? super.getElevation() : getCenter()
                                                                 .getZ();
    }

    /**
     * The Y radius is the same radius, as the arc is circular.
     */
    public final double getYradius() {
        return radius;
    }

    public final double getRotation() {
        return 0.0;
    }

    void setCenter(CADSimplePoint p) {
        center = p;
    }

    
    /**
     * Adding the same offset to both angles keeps the sweep unchanged; results are not wrapped
     * into 0 to 360.
     */
    void offsetAngles(double offset) {

        startAngle += offset;
        endAngle += offset;
	}
}
