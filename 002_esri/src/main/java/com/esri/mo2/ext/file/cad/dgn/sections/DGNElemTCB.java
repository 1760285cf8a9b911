/*
 * Holds eight view slots that are filled on demand: getViews creates and stores a DGNViewInfo the
 * first time an index is asked for, then returns that same object on later calls.
 */
package com.esri.mo2.ext.file.cad.dgn.sections;

import com.esri.mo2.ext.file.cad.dgn.entities.DGNEntity;
import com.esri.mo2.ext.file.cad.dgn.entities.DGNHelper;

import java.io.DataInput;
import java.io.IOException;

public class DGNElemTCB extends DGNEntity {

	private DGNViewInfo[] views = new DGNViewInfo[8];
	
	public DGNElemTCB(DataInput in, DGNHelper helper) throws IOException {
		super(in, helper);
	}
	
	public DGNViewInfo getViews(int index) {
		DGNViewInfo result = this.views[index];
		if (result == null) {
			result = new DGNViewInfo();
			views[index] = result;
		}
		
		return result;
	}
}
