/*
 * A line entity given by its start and end points.
 */
package com.esri.mo2.ext.file.cad.h.entities;

import com.esri.mo2.ext.file.cad.h.CADSimplePoint;

public interface CADLine extends CADEntity {
	String en = "Line";
	CADSimplePoint getEnd();
	CADSimplePoint getStart();
}
