/*
 * Reads id and ring_ptr from the row as Integers, which throws if either is absent or of another
 * type, and starts with an empty vecRings.
 */
package com.esri.mo2.mil.vpf;

import java.util.Vector;

class FaceRingRecord {
	public int id;
	public int ring_ptr;
	public Vector vecRings;
	
	private VPFBaseRow row;
	public FaceRingRecord( VPFBaseRow row ) throws Exception {
		this.row = row;
		id       = ((Integer)this.row.getItem("id")).intValue();
		ring_ptr = ((Integer)this.row.getItem("ring_ptr")).intValue();
		vecRings = new Vector();
	}
}
