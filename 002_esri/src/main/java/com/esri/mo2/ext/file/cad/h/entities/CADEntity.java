/*
 * Common contract for every CAD entity: a handle, layer, level, line type, colour, elevation,
 * thickness and extrusion, plus a geometry type code and a settable name.
 */
package com.esri.mo2.ext.file.cad.h.entities;

import com.esri.mo2.ext.file.cad.h.CADSimplePoint;

public interface CADEntity {
	/**
	 * getEntityType returns one of these codes; -1 marks an entity with no matching geometry
	 * category.
	 */
	public final static int CAD_UNDEFINED_TYPE = -1;
	public final static int CAD_POINT_TYPE = 0;
	public final static int CAD_POLYLINE_TYPE = 1;
	public final static int CAD_POLYGON_TYPE =2;
	public final static int CAD_ANNOTATION_TYPE = 3;
	public final static int CAD_CLOSED_POLYLINE_TYPE = 4;
	
	public String getHandle();
	public int getEntityType();
	public String getLayerName();
	public int getLevel();
	public String getLineType();
	public int getColorNumber();
	public double getElevation();
	public double getThickness();
	public String getTextField();
	public CADSimplePoint getExtrusionDirection();
	public String getEntityName();
	public void setEntityName(String entityName);
}
