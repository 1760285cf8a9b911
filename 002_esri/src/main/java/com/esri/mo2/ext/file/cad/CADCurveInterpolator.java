/*
 * Samples a circle or arc entity into vertex arrays at one-degree steps, with x values in row 0
 * and y values in row 1. A circle gives 360 points at 0 to 359 degrees, so the start point is not
 * repeated at the end. An arc runs from its start angle to an end angle raised until it is not
 * below the start. Its last vertex sits exactly on the end angle. Any other entity type gets an
 * empty array.
 */
package com.esri.mo2.ext.file.cad;

import com.esri.mo2.ext.file.cad.h.CADSimplePoint;
import com.esri.mo2.ext.file.cad.h.entities.CADArc;
import com.esri.mo2.ext.file.cad.h.entities.CADCircle;
import com.esri.mo2.ext.file.cad.h.entities.CADEntity;

/**
 * Interpolation of circles and arcs into vertex arrays.
 */
class CADCurveInterpolator {

	/**
	 * Interpolates a circle or arc CAD entity.
	 * 
	 * @param entity
	 *            the CAD entity.
	 * @return double[][] of vertices, x values in the first row and y values in
	 *         the second.
	 */
	public static double[][] interpolateCircle(CADEntity entity) {
		int gate_val = CADFileHandler.gate;
		// This zero-row array is what callers receive for entities that are neither circles nor
		// arcs.
		double[][] values = new double[0][];
		if (entity instanceof CADCircle) {
			CADCircle circle = (CADCircle) entity;
			CADSimplePoint centre = circle.getCenter();

			double cx = centre.getX();
			double cy = centre.getY();

			double r = circle.getRadius();
			int startAngle = 0;
			int endAngle = 360;
			int interval = 1;
			values = new double[2][(endAngle - startAngle) / interval];
			boolean checkX = true;
			if (gate_val != 0) {
				checkX = false;
			}
			for (int i = 0; true; i++) {
				if (checkX) {
					if (i >= values[0].length) {
						break;
					}
				}
				checkX = false;
				values[0][i] = cx + r * Math.cos(Math.toRadians(startAngle + i * interval));
				checkX = true;
			}

			boolean checkY = true;
			if (gate_val != 0) {
				checkY = false;
			}
			for (int i = 0; true; i++) {
				if (checkY) {
					if (i >= values[1].length) {
						break;
					}
				}
				checkY = false;
				values[1][i] = cy + r * Math.sin(Math.toRadians(startAngle + i * interval));
				checkY = true;
			}
			return values;
		}
		if (entity instanceof CADArc) {
			CADArc arc = (CADArc) entity;
			CADSimplePoint centre = arc.getCenter();

			double cx = centre.getX();
			double cy = centre.getY();

			double r = arc.getRadius();
			int interval = 1;
			// The int casts truncate the angles, so 30.7 degrees becomes 30 both in the sampling
			// loop and at the final endpoint.
			int startAngle = (int) arc.getStartAngle();
			int endAngle = (int) arc.getEndAngle();
			// shift the end angle until it is not below the start angle
			boolean checkAngles = true;
			if (gate_val != 0) {
				checkAngles = false;
			}
			while (true) {
				if (checkAngles) {
					if (!(startAngle > endAngle))
						break;
				}
				checkAngles = false;
				// For example, start 350 and end 10 gives an end of 370, a 20-degree arc crossing
				// zero.
				endAngle += 360;
				checkAngles = true;
			}
			// The span in degrees gives the vertex count, with a minimum of 2. An arc whose start
			// equals its end therefore still gets a start and an end vertex.
			int vertexes = Math.abs(endAngle - startAngle) / interval;
			if (vertexes < 2)
				vertexes = 2;
			values = new double[2][vertexes];
			boolean checkArcX = true;
			if (gate_val != 0) {
				checkArcX = false;
			}
			for (int i = 0; true; i++) {
				if (checkArcX) {
					// The loop stops one short to leave the last slot for the endpoint. For a
					// 20-degree span, indices 0 to 18 get 350 to 368 degrees and index 19 gets
					// 370.
					if (i >= values[0].length - 1) {
						break;
					}
				}
				checkArcX = false;
				values[0][i] = cx + r * Math.cos(Math.toRadians(startAngle + i * interval));
				checkArcX = true;
			}
			values[0][vertexes - 1] = cx + r * Math.cos(Math.toRadians(endAngle));

			boolean checkArcY = true;
			if (gate_val != 0) {
				checkArcY = false;
			}
			for (int i = 0; true; i++) {
				if (checkArcY) {
					if (i >= values[1].length - 1) {
						break;
					}
				}
				checkArcY = false;
				values[1][i] = cy + r * Math.sin(Math.toRadians(startAngle + i * interval));
				checkArcY = true;
			}
			values[1][vertexes - 1] = cy + r * Math.sin(Math.toRadians(endAngle));
		}
		return values;
	}
}
