/*
 * A point entity exposing its coordinates as separate x, y, z values.
 */
package com.esri.mo2.ext.file.cad.h.entities;

public interface CADPoint extends CADEntity{
	String en = "Point";
	double getX();
	double getY();
	double getZ();
}
