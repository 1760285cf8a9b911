package com.esri.mo2.map.elt;

import com.esri.mo2.map.core.OverviewMap;
import com.esri.mo2.map.draw.Symbol;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Element that holds and draws an overview map.
 */

public class OverviewMapElement extends BaseElement {
	
	private OverviewMap overviewMap;
	private String description;
	
	/**
	 * Constructs a default OverviewMapElement object.
	 */
	public OverviewMapElement() {
		// Leaves the overview map null. draw with bounds, print and clone need one set first.
		this(null);
	}
	
	/**
	 * Constructs a default OverviewMapElement object using the specified <code>OverviewMap</code> object.
	 *
	 * @param overviewMap This OverviewMapElement object will refer to it
	 */
	public OverviewMapElement(OverviewMap overviewMap) {
		super();
		this.overviewMap = overviewMap;
		setBorderLayer(new BaseBorderLayer(this));
	}
	
	
	/**
	 * Only the bounds-based draw renders. The other draw overloads draw nothing.
	 */
	public void draw(Graphics2D graphics) {
	}
	
	public void draw(Graphics2D graphics, Rectangle bounds) {
		getOverviewMap().draw(graphics,bounds);
	}
	
	public void draw(Graphics2D graphics, Symbol drawSymbol,
                     int drawPhase) {
	}
	
	/**
	 * Copies this object and return the instance of the copied object. <br>
	 * @return a clone of this object
	 */
	public Object clone(){
		OverviewMapElement omElt=(OverviewMapElement)super.clone();
		// The clone gets its own copy of the overview map.
		omElt.setOverviewMap(overviewMap.copy());
		return omElt;
	}
	
	public void setOverviewMap(OverviewMap omap) {
		overviewMap = omap;
	}
	
	public OverviewMap getOverviewMap() {
		return overviewMap;
	}
	
	public String getDescription(){
		if(description==null) {
            // Falls back to the name and keeps it, so later name changes do not update the
            // description.
            description=getName();
        }
		return description;
	}
	
	public void setDescription(String newDescription){
		// A null value is ignored, and the text is copied.
		if(newDescription!=null) {
            description=new String(newDescription);
        }
	}
	
	public void print(Graphics2D g, Rectangle canvasBounds,float printerRes) {
		draw(g,canvasBounds);
	}
	
}
