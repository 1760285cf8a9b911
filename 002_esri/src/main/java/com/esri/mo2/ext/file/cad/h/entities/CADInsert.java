/*
 * An entity placed at an insertion point with a rotation angle, carrying an untyped list of items.
 */
package com.esri.mo2.ext.file.cad.h.entities;

import com.esri.mo2.ext.file.cad.h.CADSimplePoint;

import java.util.List;

public interface CADInsert extends CADEntity {
	String en = "Insert";
	List items();
	CADSimplePoint getInsertion();
	double getRotationAngle();
}
