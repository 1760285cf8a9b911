/*
 * A polyline entity whose members come back as an untyped list.
 */
package com.esri.mo2.ext.file.cad.h.entities;

import java.util.List;

public interface CADPolyline extends CADEntity{
	String en = "Polyline";
	List items();
	
}
