package com.esri.mo2.ext.file.cad.dgn.sections;

import com.esri.mo2.ext.file.cad.h.CADSimplePoint;

/**
 * One of the eight views stored in the control block (TCB) of a DGN file: its flags, the levels
 * it shows (a bit per level), its origin and extent (delta), its rotation matrix, the conversion
 * factor and the active Z.
 */
public class DGNViewInfo {

	private int flags;
	private int[] levels;
	private CADSimplePoint origin = new CADSimplePoint();
	private CADSimplePoint delta = new CADSimplePoint();
	private double[] transmatrx;
	private double conversion;
	private long activez;

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public void setLevels(int[] levels) {
		this.levels = levels;
	}

	public CADSimplePoint getOrigin() {
		return origin;
	}

	public CADSimplePoint getDelta() {
		return delta;
	}

	public void setTransmatrx(double[] transmatrx) {
		this.transmatrx = transmatrx;
	}

	public void setConversion(double conversion) {
		this.conversion = conversion;
	}

	public void setActivez(long activez) {
		this.activez = activez;
	}
}
