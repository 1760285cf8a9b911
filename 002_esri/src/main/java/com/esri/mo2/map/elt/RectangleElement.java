/*
 * Builds a polygon element from an envelope, given directly or as origin plus width and height;
 * all behaviour comes from PolygonElement.
 */
package com.esri.mo2.map.elt;

import com.esri.mo2.cs.geom.Envelope;

/**
 * Polygon with 4 vertexes.
 */
public class RectangleElement extends PolygonElement {

	public RectangleElement(){
	  super();
	}

	public RectangleElement(double originX,double originY,double width,double height){
	  super(new Envelope(originX,originY,width,height));
	 }

	public RectangleElement(Envelope env){
	  super(env);
	 }

}
