/*
 * Every accessor is a no-op. The setters discard their argument and the getters return null, 0 or
 * 0.0, so no value that is set can be read back. TagName holds the fixed tag string.
 */
package com.esri.mo2.ui.mapnotes;

import java.awt.Color;

/**
* Text label properties with get and set methods; the accessors hold no state.
*/
class TextLabelProperties
{
	public static final String TagName = "LABEL";

	public String getText()
	{
		return null;
	}
	
	public void setText (String text)
	{
	}

	public void setX (double x)
	{
	}

	public double getX ()
	{
		return 0.0;
	}

	public void setY (double y)
	{
	}
	
	public double getY()
	{
		return 0.0;
	}

	public void setColor (Color color)
	{
	}

	public void setColor (int r, int g, int b)
	{
		// new Color(r, g, b) still checks its arguments even though the result is discarded. For
		// example, (300, 0, 0) throws IllegalArgumentException because each component must be in
		// 0–255.
		setColor(new Color(r, g, b));
	}

	public Color getColor()
	{
		return null;
	}

	public void setFont (String fontName)
	{
	}

	public String getFont()
	{
		return null;
	}

	public void setFontStyle (int fontStyle)
	{
	}

	public int getFontStyle()
	{
		return 0;
	}

	public void setFontSize (int fontSize)
	{
	}
	
	public int getFontSize()
	{
		return 0;
	}
}
