package com.esri.mo2.map.elt;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Polygon;
import com.esri.mo2.map.draw.AoFillStyle;
import com.esri.mo2.map.draw.AoLineStroke;
import com.esri.mo2.map.draw.SimplePolygonSymbol;
import com.esri.mo2.map.draw.Symbol;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Element representing a polygon.
 * Boolean operations can be performed on
 * two PolygonElements.
 */
public class PolygonElement extends GraphicElement {
	private static final boolean debug = false;
	
	public PolygonElement() {
		this(null);
	}
	
	public PolygonElement(Polygon polygon) {
		super(polygon);
		m_graphicType = GRAPHICELEMENT_POLYGON;
		initDefaultSymbol();
	}
	
	/**
	 * Combines two polygon element into one.
	 * @param op the polygon to be the targeted operation
	 * @return resultant polygon
	 */
	public PolygonElement union(PolygonElement op) {
		return combine(0, op);
	}
	
	/**
	 * Intersects two polygon element into one.
	 * @param op the polygon to be the targeted operation
	 * @return resultant polygon
	 */
	public PolygonElement intersection(PolygonElement op) {
		return combine(1, op);
	}
	
	/**
	 * Subtracts this polygon element from the given one.
	 * @param op the polygon to be the targeted operation
	 * @return resultant polygon
	 */
	public PolygonElement substract(PolygonElement op) {
		return combine(2, op);
	}
	
	/**
	 * Returns the union of both polygons without their intersection.
	 * @param op the polygon to be the targeted operation
	 * @return resultant polygon
	 */
	public PolygonElement removeOverlape(PolygonElement op) {
		return combine(3, op);
	}
	
	private void initDefaultSymbol() {
		Color c;
		c = new Color(255, 255, 190);
		SimplePolygonSymbol fsymbol = null;
		fsymbol = new SimplePolygonSymbol();
		fsymbol.setLineColor(new Color(110, 110, 110));
		fsymbol.setStroke(new AoLineStroke(1.0F));
		fsymbol.setPaint(AoFillStyle.getPaint(0, c));
		setSymbol(fsymbol);
	}
	/**
	 * Combines/removes polygon element into one.
	 * @param type the polygon combination type
	 * @param op the polygon to be the targeted operation
	 * @return resultant polygon
	 */
	private PolygonElement combine(int type, PolygonElement op) {
		// Both elements must hold Polygon geometry. The result is a new element, or null when the
		// operation yields nothing.
		Polygon pg1 = (Polygon) getGeometry();
		Polygon pg2 = (Polygon) op.getGeometry();
		Polygon pg3 = null;
		Envelope env = null;
		double x = 0, y = 0;
		switch (type) {
			case 0:
				pg3 = pg1.union(pg2);
				// The union's origin is the lower-left of both envelopes, and its size is taken
				// from the result's bounds.
				x = Math.min(getEnvelope().getXMin(), op.getEnvelope().getXMin());
				y = Math.min(getEnvelope().getYMin(), op.getEnvelope().getYMin());
				env = new Envelope(x, y, pg3.getBounds().getWidth(), pg3.getBounds().getHeight());
				break;
			case 1:
				pg3 = pg1.intersection(pg2);
				// An empty intersection leaves env and the result null.
				if (pg3 != null)
					env = new Envelope(pg3.getBounds());
				break;
			case 2:
				// This is op minus this element, and it is computed only when the two overlap.
				// Otherwise the result is null.
				if (pg2.intersection(pg1) != null)
					pg3 = pg2.subtract(pg1);
				if (pg3 != null)
					env = new Envelope(pg3.getBounds());
				break;
			case 3:
				// The symmetric difference is the union minus the intersection. If either is null,
				// the result is null.
				Polygon union = pg1.union(pg2);
				Polygon intersect = pg1.intersection(pg2);
				if (union != null && intersect != null) {
					pg3 = union.subtract(intersect);
					x = Math.min(getEnvelope().getXMin(),
                            op.getEnvelope().getXMin());
					y = Math.min(getEnvelope().getYMin(),
                            op.getEnvelope().getYMin());
					env = new Envelope(x, y, pg3.getBounds().getWidth(),
                            pg3.getBounds().getHeight());
				}
				break;
			// An unknown type returns null.
			default:
				break;
		}
		PolygonElement ret = null;
		if (pg3 != null) {
			ret = new PolygonElement(pg3);
			ret.setEnvelope(env);
		}
		return ret;
	}
	
	public void print(Graphics2D g, Rectangle canvasBounds,float printerRes) {
		// printerRes is not applied. The polygon is drawn into canvasBounds as on screen.
		super.draw(g, canvasBounds);
	}
	
	public void draw(Graphics2D g, Symbol symbol,int pass){
		// Symbols that are not SimplePolygonSymbol fall back to the element's own symbol.
		if(symbol instanceof SimplePolygonSymbol){
			super.draw(g,symbol,pass);
			if (BaseElement.abortFlag == 0)
				return;
		}
		super.draw(g, getSymbol(),pass);
	}
}
