/*
 * Wraps a ScaleBar so it can sit among layout elements; the wrapped bar starts as a BaseScaleBar,
 * and the setters and getters forward straight to it. The element's envelope is pushed to the bar
 * whenever it is set or resized, so both describe the same area. Drawing and printing are likewise
 * handed to the bar.
 */
package com.esri.mo2.map.elt;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.core.Map;
import com.esri.mo2.map.core.ScaleBar;
import com.esri.mo2.map.draw.Symbol;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Represents a scalebar for  <code>Map</code> object. */


public class ScaleBarElement extends BaseElement {
	
	/**
	 * Set in the constructor and replaced by a copy in clone, so each element made through clone
	 * holds its own bar.
	 */
	private ScaleBar scaleBar;
	
	public ScaleBarElement() {
		super();
		scaleBar = new BaseScaleBar();
	}
	
	
	/**
	 * The base class takes the envelope first, then the bar gets the same one, keeping the two in
	 * step.
	 */
	public void setEnvelope(Envelope env) {
		super.setEnvelope(env);
		scaleBar.setEnvelope(env);
	}
	
	public void setScaleUnit(int unit) {
		scaleBar.setScaleUnit(unit);
	}
	
	public int getScaleUnit() {
		return scaleBar.getScaleUnit();
	}
	
	public void setStyleIndex(int index) {
		scaleBar.setStyleIndex(index);
	}
	
	public int getStyleIndex() {
		return scaleBar.getStyleIndex();
	}
	
	public void setMarksFrequency(int frequency) {
		scaleBar.setMarksFrequency(frequency);
	}
	
	public int getMarksFrequency() {
		return scaleBar.getMarksFrequency();
	}
	
	public void setNumFrequency(int frequency) {
		scaleBar.setNumFrequency(frequency);
	}
	
	public int getNumFrequency() {
		return scaleBar.getNumFrequency();
	}
	
	public void setMarksPosition(int newPosition) {
		scaleBar.setMarksPosition(newPosition);
	}
	
	public int getMarksPosition() {
		return scaleBar.getMarksPosition();
	}
	
	public void setNumPosition(int numPosition) {
		scaleBar.setNumPosition(numPosition);
	}
	
	public int getNumPosition() {
		return scaleBar.getNumPosition();
	}
	
	public void setUnitsLabelPosition(int lableUnitsPosition) {
		scaleBar.setUnitsLabelPosition(lableUnitsPosition);
	}
	
	public int getUnitsLabelPosition() {
		return scaleBar.getUnitsLabelPosition();
	}
	
	public void setSelectedTotalUnits(int total) {
		scaleBar.setSelectedTotalUnits(total);
	}
	
	public int getSelectedTotalUnits() {
		return scaleBar.getSelectedTotalUnits();
	}
	
	public void setScaleValue(int scaleValue) {
		scaleBar.setScaleValue(scaleValue);
	}
	
	public int getScaleValue() {
		return scaleBar.getScaleValue();
	}
	
	public void setResizingStyle(int resizingStyle) {
		scaleBar.setResizingStyle(resizingStyle);
	}
	
	/**
	 * Returns the same value as getResizingStyle.
	 */
	public int getResizingStlye() {
		return scaleBar.getResizingStyle();
	}
	
	public int getResizingStyle() {
		return scaleBar.getResizingStyle();
	}
	
	/**
	 * A null font is ignored, so the bar keeps its current label font.
	 */
	public void setLabelFont(Font labelFont) {
		if (labelFont != null)
			scaleBar.setLabelFont(labelFont);
	}
	
	public Font getLabelFont() {
		return scaleBar.getLabelFont();
	}
	
	public void setMap(Map map) {
		scaleBar.setMap(map);
	}
	
	public Map getMap() {
		return scaleBar.getMap();
	}
	
	/**
	 * Copies this object and return the instance of the copied object. <br>
	 * <p>
	 *
	 * @return A clone of this object
	 */
	public Object clone() {
		// super.clone copies only the reference to the bar; swapping in the bar's own clone stops
		// later changes to the copy from reaching this element.
		ScaleBarElement scale = (ScaleBarElement) super.clone();
		scale.scaleBar = (ScaleBar)scaleBar.clone();
		return scale;
	}
	
	public void print(Graphics2D g, Rectangle canvasBounds,float printerRes) {
		scaleBar.print(g, canvasBounds, printerRes);
	}
	
	public void draw (Graphics2D g, Rectangle bounds){
		scaleBar.draw(g, bounds);
	}
	
	/**
	 * The symbol and pass are ignored; drawing follows the same path as draw(Graphics2D).
	 */
	public void draw(Graphics2D g, Symbol symbol,int pass){
		draw(g);
	}
	
	public void draw(Graphics2D g) {
		// When only the name is to be shown, nothing is drawn here.
		if (!isShowNameOnly()) {
			scaleBar.draw(g);
		}
	}
	
	public void resizeElement(Envelope newEnv){
		// After the base class resizes, the bar receives the new envelope so it draws into the
		// resized area.
		super.resizeElement(newEnv);
		scaleBar.setEnvelope(newEnv);
	}
}
