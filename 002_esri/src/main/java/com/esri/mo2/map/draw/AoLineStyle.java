package com.esri.mo2.map.draw;

/**
 * The strokes of the line styles of the symbols and page graphics: solid 0, dash 1, dot 2,
 * dash-dot 3, dash-dot-dot 4.
 */
public class AoLineStyle {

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
