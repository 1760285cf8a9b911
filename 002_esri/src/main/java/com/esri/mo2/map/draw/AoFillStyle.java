package com.esri.mo2.map.draw;

import java.awt.Color;
import java.awt.Paint;

/**
 * The fill styles of the polygon symbols and page graphics and the paints that draw them.
 */
public class AoFillStyle {

	public static final int SOLID = 0;
	public static final int TRANSPARENT = 1;
	public static final int HORIZONTAL = 2;
	public static final int VERTICAL = 3;
	public static final int FDIAGONAL = 4;
	public static final int BDIAGONAL = 5;
	public static final int CROSS = 6;
	public static final int DIAGCROSS = 7;
	public static final int LIGHTGRAY = 8;
	public static final int GRAY = 9;
	public static final int DARKGRAY = 10;
	public static final int SOLID_PATTERN = 11;

	/**
	 * Returns the paint of a fill style in a colour: the colour itself for the solid style, null
	 * (nothing filled) for the transparent style, and a pattern of the colour for the others.
	 */
	public static Paint getPaint(int style, Color color) {
		if (style == SOLID)
			return color;
		if (style == TRANSPARENT)
			return null;
		return new AoPatternPaint(style, color);
	}
}
