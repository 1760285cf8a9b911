/*
 * A text entity: the string with its height, insertion point, rotation angle, style name and font
 * identifier.
 */
package com.esri.mo2.ext.file.cad.h.entities;

import com.esri.mo2.ext.file.cad.h.CADSimplePoint;

public interface CADText  extends CADEntity
{
	String en = "Text"; 
	double getHeight();
	CADSimplePoint getInsertion();
	double getRotationAngle();
	String getText();
	String getStyleName();
	int getFontID();
}
