package com.esri.mo2.ext.file.cad.dwg.wrapper;

/**
 * A point of a DWG feature (a point or text location, a vertex or an extent corner), filled by
 * the native DWG reader through its setters.
 */
public class DWGPointWrapper {

	private double x;
	private double y;
	private double z;

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public double getZ() {
		return z;
	}

	public void setZ(double z) {
		this.z = z;
	}
}
