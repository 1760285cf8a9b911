/*
 * Holds a mutable x, y, z coordinate for CAD geometry and maps a point into this point's frame by
 * offset, scale and rotation.
 */
package com.esri.mo2.ext.file.cad.h;

import com.esri.mo2.ext.file.cad.dxf.DXFObject;

public final class CADSimplePoint 
{
	/* Class Members */
	private double x;
	private double y;
	private double z;
	/* Shared state flag, toggled together with DXFObject.objectFlag */
	public static boolean pointFlag;
	
	public CADSimplePoint(){
	}
	
	public CADSimplePoint(double x, double y){
		setX(x);
		setY(y);
	}
	public CADSimplePoint(double x, double y, double z){
		boolean flag = pointFlag;
		setX(x);
		setY(y);
		setZ(z);
		if (DXFObject.objectFlag) {
			pointFlag = !flag;
		}
	}
	
	/* Class Methods */
	public final double getX() {
		return this.x;
	}
	public final double getY() {
		return this.y;
	}
	public final double getZ() {
		return this.z;
	}
	public final void setX(double x) {
		this.x = x;
	}
	public final void setY(double y) {
		this.y = y;
	}
	public final void setZ(double z) {
		this.z = z;
	}
	
	/**
	 * Subtracts base from point, scales by xscale and yscale, rotates by the given cosine and
	 * sine, then adds this point; z of the result stays 0. Example: this (10,0), base at the
	 * origin, point (2,1), scales 2 and 1, cosa 0, sina 1 gives fn 4 and fm 1, so the result is
	 * (9,4).
	 */
	public final CADSimplePoint transform(double xscale, double yscale, double cosa, double sina, CADSimplePoint base, CADSimplePoint point)
	{
		boolean flag = pointFlag;
		CADSimplePoint result = new CADSimplePoint();
		double fn;
		double fm;
		fn = (point.x - base.x) * xscale;
		fm = (point.y - base.y) * yscale;
		result.x = this.x + cosa * fn - sina * fm;
		result.y = this.y + sina * fn + cosa * fm;
		if (flag) {
			DXFObject.objectFlag = !DXFObject.objectFlag;
		}
		return result;
	}
}
