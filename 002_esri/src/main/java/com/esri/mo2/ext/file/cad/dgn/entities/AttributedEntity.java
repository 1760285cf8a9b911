/*
 * Reads an element whose body, after the fields the DGNEntity constructor consumes, holds six
 * 16-bit words stored low byte first: a total length, an element count and four attribute words,
 * which the getters return.
 */
package com.esri.mo2.ext.file.cad.dgn.entities;

import java.io.DataInput;
import java.io.IOException;

class AttributedEntity extends DGNEntity {

	private int totlength;
	private int numelems;
	private int[] attributes = new int[4];
	
	public AttributedEntity(DataInput in, DGNHelper helper, DGNLevelHeader header) throws IOException {
		super(in, helper, header);
		
		// The low byte is read first, and the short cast sign-extends, so the bytes 0xFF 0xFF give
		// -1, not 65535.
		this.totlength = (short)((in.readUnsignedByte() << 0) | (in.readUnsignedByte() << 8)); 
		this.numelems = (short)((in.readUnsignedByte() << 0) | (in.readUnsignedByte() << 8));
		
		//read in the attributes
		for (int i = 0; i < attributes.length; i++) {
			this.attributes[i] = (short)((in.readUnsignedByte() << 0) | (in.readUnsignedByte() << 8));
		}		
	}

	
	/**
	 * @return Returns the attributes.
	 */
	public int[] getAttributes() {
		return attributes;
	}
	/**
	 * @return Returns the numelems.
	 */
	public int getNumelems() {
		return numelems;
	}
	/**
	 * @return Returns the totlength.
	 */
	public int getTotlength() {
		return totlength;
	}
}
