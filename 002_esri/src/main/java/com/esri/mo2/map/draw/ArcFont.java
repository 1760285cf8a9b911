package com.esri.mo2.map.draw;

import java.awt.Font;

/**
 * A font of the symbols and labels, given by name, style and point size.
 */
public class ArcFont extends Font {

	public ArcFont(String name, int style, int size) {
		super(name, style, size);
	}
}
