package com.esri.mo2.ext.file.cad.h.entities;

import com.esri.mo2.ext.file.cad.h.CADSimplePoint;

public interface CADCircle extends CADEntity
{        
	/**
	 * Interface fields are implicitly public static final, so this value is one shared constant.
	 */
	String en = "Circle";
	/*
	Center of the Circle
	*/
	CADSimplePoint getCenter();
	
	/*
	 * Radius of Circle
	 */
	double getRadius();

	double getSecondaryRadius();

	/*
	 * Rotation Angle
	 */
	double getRotation();

}
