/*
 * Wraps a Map as a page element. Drawing asks the map to render into the element's envelope, or
 * draws a name label when show-name-only is set. It also keeps a description that defaults to the
 * name, a list of associated elements, a data-view flag, and an optional DataFrame whose name
 * setName keeps in step. A map must be set, through the constructor or setMap, before drawing or
 * cloning.
 */
package com.esri.mo2.map.elt;

import com.esri.mo2.map.core.Element;
import com.esri.mo2.map.core.Map;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.ui.toc.DataFrame;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;

public class MapElement extends BaseElement {

	private Map map;
	private String description;
	private LinkedList associatedElements = new LinkedList();

	private boolean dataViewStatus = false;

	private DataFrame dataFrame;

	public MapElement() {
		this(null);
	}

	public MapElement(Map map) {
		this.map = map;
	}

	/**
	 * The label case returns only when abortFlag is 0; otherwise the map is drawn after the label
	 * as well.
	 */
	public void draw(Graphics2D g2d) {
		Rectangle bounds = getEnvelope().getBounds();
		if (isShowNameOnly()) {
			super.drawShowNameOnly(g2d,
					new StringBuffer().append("MapElement-").append(getName()).toString());
			if (abortFlag == 0)
				return;
		}
		draw(g2d, bounds);
	}

	public void draw(Graphics2D g2d, Rectangle rectangle) {
		// A map with no layers draws nothing; a null map fails here.
		if (this.map.getLayerCount() > 0)
			this.map.draw(g2d, rectangle);
	}

	public void draw(Graphics2D g2d, Symbol symbol, int mode) {
		draw(g2d);
	}

	/**
	 * The copy gets its own map from copy() and a clone of each associated element, while the
	 * DataFrame is shared with the original.
	 */
	public Object clone() {
		MapElement copy = (MapElement) super.clone();
		copy.setMap(getMap().copy());

		LinkedList elements = new LinkedList();

		Iterator iterator = this.associatedElements.iterator();
		while (iterator.hasNext()) {
			Element element = (Element) iterator.next();
			elements.add(element.clone());
			if (abortFlag != 0)
				break;
		}

		copy.associatedElements = elements;
		copy.dataFrame = this.dataFrame;
		return copy;
	}

	public void setMap(Map map) {
		this.map = map;
	}

	public Map getMap() {
		return this.map;
	}

	public void setShowNameOnly(boolean showNameOnly) {
		super.setShowNameOnly(showNameOnly);
	}

	public String getDescription() {
		// The name is captured on first read, so later name changes do not alter a description
		// that has already been defaulted.
		if (this.description == null)
			this.description = getName();
		return this.description;
	}

	public void setDescription(String description) {
		// A null argument is ignored, so a set description cannot be cleared back to following the
		// name.
		if (description != null)
			this.description = new String(description);
	}

	public void addAssociatedElement(Element element) {
		this.associatedElements.add(element);
	}

	/**
	 * Returns the live list, so changes made by callers affect this element.
	 */
	public LinkedList getAssociatedElements() {
		return this.associatedElements;
	}

	/**
	 * scale is not used; printing draws the same way as drawing to the screen.
	 */
	public void print(Graphics2D g2d, Rectangle rectangle, float scale) {
		draw(g2d, rectangle);
	}

	public void setDataViewStatus(boolean dataViewStatus) {
		this.dataViewStatus = dataViewStatus;
	}

	public boolean getDataViewStatus() {
		return this.dataViewStatus;
	}

	public void setName(String name) {
		super.setName(name);
		// setNameOnly skips this step, leaving the DataFrame's name unchanged.
		if (this.dataFrame != null)
			this.dataFrame.setDataFrameNameOnly(name);
	}

	public void setNameOnly(String name) {
		super.setName(name);
	}

	public DataFrame getDataFrame() {
		return this.dataFrame;
	}

	public void setDataFrame(DataFrame dataFrame) {
		this.dataFrame = dataFrame;
	}
}
