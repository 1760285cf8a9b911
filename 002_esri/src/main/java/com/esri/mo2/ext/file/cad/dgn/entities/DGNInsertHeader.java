/*
 * Reads six little-endian signed 16-bit words after the fields that the superclass constructor
 * consumes: a total length, an element count and four attributes.
 */
package com.esri.mo2.ext.file.cad.dgn.entities;

import java.io.DataInput;
import java.io.IOException;

class DGNInsertHeader extends DGNEntity {

	private int totalLength;
	private int numElems;
	private int[] attributes = new int[4];
	
	public DGNInsertHeader(DataInput src, DGNHelper helper, DGNLevelHeader tob) throws IOException{
		super(src, helper, tob);
		
		// The low byte comes first, and the short cast sign-extends, so the bytes 0x00 then 0xFF
		// give -256.
		totalLength =
			  (short)(src.readUnsignedByte() << 0) |
		      (short)(src.readUnsignedByte() << 8);
		
		numElems = 
			  (short)(src.readUnsignedByte() << 0) |
		      (short)(src.readUnsignedByte() << 8);

		
		for(int i = 0; i < attributes.length; i++)	
			attributes[i] =
				  (short)(src.readUnsignedByte() << 0) |
			      (short)(src.readUnsignedByte() << 8);
	}

	/**
	 * Returns the field's own array, so changes a caller makes show up here.
	 */
	public int[] getAttributes() {
		return attributes;
	}

	public int getNumelems() {
		return numElems;
	}

	public int getTotlength() {
		return totalLength;
	}

}
