/*
 * Declares read-only accessors for an arc entity: its center point, two radii, start and end
 * angles, and rotation.
 */
package com.esri.mo2.ext.file.cad.h.entities;

import com.esri.mo2.ext.file.cad.h.CADSimplePoint;

public interface CADArc extends CADEntity {

	static final String en = "Arc";

	CADSimplePoint getCenter();

	double getRadius();

	double getYradius();

	double getStartAngle();

	double getEndAngle();

	double getRotation();
}
