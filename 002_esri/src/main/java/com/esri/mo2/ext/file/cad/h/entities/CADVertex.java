/*
 * A vertex exposing one location; it does not extend CADEntity.
 */
package com.esri.mo2.ext.file.cad.h.entities;

import com.esri.mo2.ext.file.cad.h.CADSimplePoint;

public interface CADVertex{
	String en = "Vertex"; 
	CADSimplePoint getLocation();
}
