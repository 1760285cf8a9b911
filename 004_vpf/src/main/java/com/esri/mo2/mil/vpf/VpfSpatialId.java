/*
 * A spatial index node that also serves as a feature's DataID, holding an integer id under the
 * fixed source "VPFReader".
 */
package com.esri.mo2.mil.vpf;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.spx.SpatialNode;

class VpfSpatialId extends SpatialNode implements DataID{
	private int id;
	VpfSpatialId(int id){
		super();
		this.id = id;
	}

	VpfSpatialId(Envelope cEnvelope, int id){
		super(cEnvelope);
		this.id = id;
	}
	
	/**
	 * The other object must be a DataID. Source strings are compared first, then ids are
	 * subtracted; with equal sources, ids 7 and 3 give 4.
	 */
	public int compareTo(Object o){
		DataID other = (DataID)o;
		int value = getSource().compareTo(other.getSource());
		if (value ==0){
			value = id-other.getID();
		}
		return value;
	}

	/**
	 * Equality follows compareTo, so it holds for the same source and id, which matches hashCode
	 * returning the id.
	 */
	public boolean equals(Object o){
		return 0==compareTo(o);
	}

	public int hashCode(){
		return id;
	}

	public String getSource(){
		return "VPFReader";
	}

	public int getID(){
		return id;
	}
}
