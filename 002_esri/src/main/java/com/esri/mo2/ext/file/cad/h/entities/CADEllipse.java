package com.esri.mo2.ext.file.cad.h.entities;

import com.esri.mo2.ext.file.cad.h.CADSimplePoint;

public interface CADEllipse extends CADEntity{
	

	String en = "Ellipse";
	/*
	Center of the Ellipse
	*/
	CADSimplePoint getCenter();
	/*
	 * Start angle
	 */
	double getStartAngle();
	/*
	 * End angle
	 */
	double getEndAngle();

	/**
	 * Axis lengths are given directly, not as the radius pair that CADCircle uses.
	 */
	double getMajorAxisLength();
	
	double getMinorAxisLength();
	/*
	 * Rotation Angle
	 */
	double getRotation();
}
