/*
 * Builds AWT strokes with round caps and joins unless others are given, derives a dash pattern
 * from an integer line style scaled by the width, and keeps the style for lookup.
 */
package com.esri.mo2.map.draw;

import java.awt.BasicStroke;

/**
 * Provides a BasicStroke with a <code>getLineStyle()</code> method, 
 * a <code>getBoundaryWidth()</code> method and various line dash patterns.
 */
public class AoLineStroke extends BasicStroke {
	private static final float MITER_LIMIT = 1.0f;
	private static final float DASH_PHASE = 0.0f;

	private int lineStyle;    
	public AoLineStroke(float width) {
		super(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
		lineStyle = 0;
	}
	public AoLineStroke(int lineStyle, float width) {
		super(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,
			  MITER_LIMIT, createDashArray(lineStyle, width), DASH_PHASE);
		this.lineStyle = lineStyle;
	}
	public AoLineStroke(float width, int capStyle, int joinStyle) {
		super(width, capStyle, joinStyle);
		lineStyle = 0;
	}
	public AoLineStroke(int lineStyle, float width, int capStyle, int joinStyle) {
		super(width, capStyle, joinStyle, MITER_LIMIT,
			  createDashArray(lineStyle, width), DASH_PHASE);
		this.lineStyle = lineStyle;
	}

	public int getLineStyle() {
		return lineStyle;
	}
	/**
	 * Each dash and gap is twice the width, so width 3 with style 3 gives {6,6,0,6}. Other styles
	 * return null, which draws a solid line.
	 */
	private static float[] createDashArray(int lineStyle, 
										   float width) {
		switch (lineStyle) {
		case 1:
			return new float[] {2*width, 2*width};
		case 3:
			return new float[] {2*width, 2*width, 0f, 2*width};
		case 4:
			return new float[] {2*width, 2*width, 0f, 2*width, 0f, 2*width};
		case 2:
			return new float[] {0f, 2*width};
		default: 
			return null;
		}
	}
	/**
	 * Drops the decimal part of a whole width, so 2.0 gives "2" and 2.5 gives "2.5".
	 */
	public String getBoundaryWidth() {
		int tWidth = (int)getLineWidth();
		
		if (getLineWidth() - tWidth == 0)
			return String.valueOf(tWidth);	
		else
			return String.valueOf(getLineWidth());
	}
}
