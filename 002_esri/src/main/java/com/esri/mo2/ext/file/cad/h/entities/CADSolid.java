/*
 * A solid entity described by four corner points, read one at a time as first through fourth.
 */
package com.esri.mo2.ext.file.cad.h.entities;

import com.esri.mo2.ext.file.cad.h.CADSimplePoint;

public interface CADSolid extends CADEntity{
	String en = "Solid"; 
	CADSimplePoint getFirstCorner();
	CADSimplePoint getSecondCorner();
	CADSimplePoint getThirdCorner();
	CADSimplePoint getFourthCorner();
	
}
