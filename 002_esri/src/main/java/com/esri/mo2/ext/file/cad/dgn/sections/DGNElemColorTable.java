/*
 * Holds a 256-entry table of red, green and blue values. The constructor only runs the DGNEntity
 * constructor, so every entry stays zero unless a caller fills the array that get_colorTable
 * returns.
 */
package com.esri.mo2.ext.file.cad.dgn.sections;

import com.esri.mo2.ext.file.cad.dgn.entities.DGNEntity;
import com.esri.mo2.ext.file.cad.dgn.entities.DGNHelper;

import java.io.DataInput;
import java.io.IOException;

public class DGNElemColorTable extends DGNEntity {
	
	private int[][] colorTable = new int[256][3];   // [index][red, green, blue]
	
	public DGNElemColorTable(DataInput in, DGNHelper helper) throws IOException {
		super(in, helper);
	}

	public int getRedColor(int index) {
		return this.get_colorTable()[index][0];
	}

	public int getGreenColor(int index) {
		return this.get_colorTable()[index][1];
	}
	
	public int getBlueColor(int index) {
		return this.get_colorTable()[index][2];
	}
	
	/**
	 * @return Returns the colorTable.
	 */
	public int[][] get_colorTable() {
		return colorTable;
	}
}
