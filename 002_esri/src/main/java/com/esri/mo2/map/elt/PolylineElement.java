/*
 * Represents a line graphic element whose default look is a black one-point line symbol; drawing,
 * printing and symbol handling all go through the inherited GraphicElement code.
 */
package com.esri.mo2.map.elt;

import com.esri.mo2.cs.geom.Polyline;
import com.esri.mo2.map.draw.AoLineStroke;
import com.esri.mo2.map.draw.SimpleLineSymbol;
import com.esri.mo2.map.draw.SimplePolygonSymbol;
import com.esri.mo2.map.draw.Symbol;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * This Element represents an polyline.
 */
public class PolylineElement extends GraphicElement {
	/**
	 * constructs a PolylineElement
	 */
	public PolylineElement() {
		this(null);
	}
	
	/**
	 * construct a PolylineElement
	 * @param polyline a com.esri.mo2.cs.geom.Polyline object
	 */
	public PolylineElement(Polyline polyline) {
		super(polyline);
		m_graphicType = GRAPHICELEMENT_LINE;
		initDefaultSymbol();
	}
	
	public void print(Graphics2D g, Rectangle canvasBounds,float printerRes) {
		draw(g,canvasBounds);
	}
	
	/**
	 * A passed-in SimpleLineSymbol that is not a SimplePolygonSymbol is drawn alone when
	 * BaseElement.abortFlag is 0; any other symbol falls through to drawing with the element's own
	 * symbol.
	 */
	public void draw(Graphics2D g, Symbol symbol,int pass){
		if((symbol instanceof SimpleLineSymbol) && !(symbol instanceof SimplePolygonSymbol)){
			super.draw(g,symbol,pass);
			if (BaseElement.abortFlag == 0)
				return;
		}
		super.draw(g, getSymbol(),pass);
	}
	
	private void initDefaultSymbol() {
		SimpleLineSymbol symbol = null;
		symbol = new SimpleLineSymbol();
		symbol.setLineColor(Color.black);
		symbol.setStroke(new AoLineStroke(1.0F));
		setSymbol(symbol);
	}
}
