package com.esri.mo2.map.draw;

/**
 * The line styles of the symbols and page graphics and the strokes that draw them.
 */
public class AoLineStyle {

	public static final int SOLID = 0;
	public static final int DASH = 1;
	public static final int DOT = 2;
	public static final int DASH_DOT = 3;
	public static final int DASH_DOT_DOT = 4;

	/**
	 * Returns a stroke of the style, one pixel wide.
	 */
	public static AoLineStroke getStroke(int style) {
		return getStroke(style, 1.0f);
	}

	/**
	 * Returns a stroke of the style and width; unknown styles draw solid.
	 */
	public static AoLineStroke getStroke(int style, float width) {
		return new AoLineStroke(style, width);
	}
}
