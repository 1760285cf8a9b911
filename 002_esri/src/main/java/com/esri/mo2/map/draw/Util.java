package com.esri.mo2.map.draw;

import java.awt.Color;

/**
 * A class of utility methods for the draw package.
 */
public class Util
{

/**
 * A Renderer for marker selections.
 */
	public static final Renderer MARKERSELECTIONRENDERER = constructDefaultSelectionRenderer(0);
/**
 * A Renderer for line selections.
 */
	public static final Renderer LINESELECTIONRENDERER = constructDefaultSelectionRenderer(1);
/**
 * A Renderer for polygon selections.
 */
	public static final Renderer POLYGONSELECTIONRENDERER = constructDefaultSelectionRenderer(2);
/**
 * A Renderer for rendering markers.
 */
	public static final Renderer MARKERDEFAULTRENDERER = constructDefaultRenderer(0);
/**
 * A Renderer for rendering lines.
 */
	public static final Renderer LINEDEFAULTRENDERER = constructDefaultRenderer(1);
/**
 * A Renderer for rendering polygons.
 */
	public static final Renderer POLYGONDEFAULTRENDERER = constructDefaultRenderer(2);

/**
 * Returns a default BaseSimpleRenderer for rendering markers, lines, and polygons. <br>
 * @return a Renderer for rendering markers, lines, and polygons.
 */
 
public static Renderer constructDefaultRenderer (int geomType)
{
	// geomType: 0 for markers, 1 for lines, 2 for polygons. Default renderers use red.
	return constructRenderer(geomType, Color.red);
}

/**
 * Creates a BaseSimpleRenderer for rendering markers, lines, and polygons. See class doc. <br>
 * @param geomType 0 for markers, 1 for lines, or 2 for polygons
 * @param c  the default Color
 * @return a Renderer for rendering markers, lines, and polygons, or null if improper geomType value
 */
 
public static Renderer constructRenderer (int geomType, Color c)
{
	// Any geomType other than 0, 1 or 2 returns null instead of throwing.
	if (geomType == 0)
	{
		return constructMarkerRenderer(c);
	}
	else
	if (geomType == 1)
	{
		return constructLineRenderer(c);
	}
	else
	if (geomType == 2)
	{
		return constructFillRenderer(c);
	}
	
	return null;
}
/**
 * Returns a default Renderer for rendering selected markers, lines, and polygons. <br>
 * @return a default Renderer for rendering selected markers, lines, and polygons.
 */
 
public static Renderer constructDefaultSelectionRenderer (int geomType)
{
	// Selection renderers use yellow and are drawn with a heavier weight than the defaults.
	return constructSelectionRenderer(geomType, Color.yellow);
}

/**
 * Creates a BaseSimpleRenderer for rendering selected markers, lines, and polygons. See class doc. <br>
 * @param geomType the geometry type
 * @param c  the Color
 * @return a Renderer for rendering selected markers, lines, and polygons, or null if improper geomType value
 */
 
public static Renderer constructSelectionRenderer (int geomType, Color c)
{
	if (geomType == 0)
	{
		// Selected markers have width 8, compared with 6 for default markers.
		return constructMarkerRenderer(c, 8.0d);
	}
	else
		if (geomType == 1)
		{
			// Selected lines have width 3, compared with 1 by default.
			return constructLineRenderer(c, 3.0f);
		}
	else
		if (geomType == 2)
	{
		// Selected polygons use fill style 8 with the outline in the same color as the fill.
		return constructFillRenderer(c, 8, c);
	}
	
	return null;
}
/**
 * Creates a SimpleRenderer for rendering markers of type 0 with width 6.0. See class doc. <br>
 * @param c  the Color
 * @return a Renderer for rendering markers
 */
 
public static Renderer constructMarkerRenderer (Color c)
{
	return constructMarkerRenderer(c, 6.0d, 0);
}

/**
 * Creates a BaseSimpleRenderer for rendering markers of type 0 with a size. See class doc. <br>
 * @param c  the Color
 * @param width  the size of the marker
 * @return a Renderer for rendering markers
 */
 
public static Renderer constructMarkerRenderer (Color c, double width)
{
	return constructMarkerRenderer(c, width, 0);
}

/**
 * Creates a BaseSimpleRenderer for rendering markers in a style. See class doc. <br>
 * @param c  the Color
 * @param width  the width of the marker
 * @param symType  the marker type
 * @return a Renderer for rendering markers
 */

public static Renderer constructMarkerRenderer (Color c, double width, int symType)
{
	SimpleMarkerSymbol sym = new SimpleMarkerSymbol();
	sym.setWidth(width);
	sym.setSymbolColor(c);
	sym.setType(symType);
	return toRenderer(sym);
}
/**
 * Creates a SimpleRenderer for rendering lines of width 1 and style 0. See class doc. <br>
 * @param c  the Color
 * @return a Renderer for rendering lines
 */
 
public static Renderer constructLineRenderer (Color c)
{
	return constructLineRenderer(c, 1.0f, 0);
}

/**
 * Creates a SimpleRenderer for rendering lines of style 0. See class doc. <br>
 * @param c  the Color
 * @param width  the width of the line
 * @return a Renderer for rendering lines
 */
 
public static Renderer constructLineRenderer (Color c, float width)
{
	return constructLineRenderer(c, width, 0);
}

/**
 * Creates a BaseSimpleRenderer for rendering lines. See class doc. <br>
 * @param c  the Color
 * @param width  the width of the line
 * @param lineStyle  the line style
 * @return a Renderer for rendering lines
 */

public static Renderer constructLineRenderer (Color c, float width, int lineStyle)
{
	SimpleLineSymbol sym = new SimpleLineSymbol ();
	sym.setLineColor(c);
	AoLineStroke laStroke = new AoLineStroke(lineStyle, width);
	sym.setStroke(laStroke);
	return toRenderer(sym);
}

/**
 * Creates a BaseSimpleRenderer for rendering filled polygons with fill style 0 and a black outline. See class doc. <br>
 * @param c  the Color
 * @return a Renderer for rendering filled polygons
 */
 
public static Renderer constructFillRenderer (Color c)
{
	return constructFillRenderer(c, 0, Color.black);
}

/**
 * Creates a BaseSimpleRenderer for rendering filled polygons with a black outline. See class doc. <br>
 * @param c  the Color for the fill
 * @param fillStyle  the fill style
 * @return a Renderer for rendering filled polygons
 */

public static Renderer constructFillRenderer (Color c, int fillStyle)
{
	// The outline defaults to black with weight 1.0.
	return constructFillRenderer(c, fillStyle, Color.black, 1.0f);
}
/**
 * Creates a BaseSimpleRenderer for rendering filled polygons with an outline. See class doc. <br>
 * @param c  the Color for the fill
 * @param fillStyle  the fill style
 * @param cOutline  the Color for the outline of the polygons
 * @return a Renderer for rendering filled polygons
 */

public static Renderer constructFillRenderer (Color c, int fillStyle, Color cOutline)
{
	return constructFillRenderer(c, fillStyle, cOutline, 1.0f);
}
/**
 * Creates a BaseSimpleRenderer for rendering filled polygons with an outline. See class doc. <br>
 * @param c  the Color for the fill
 * @param fillStyle  the fill style
 * @param cOutline  the Color for the outline of the polygons
 * @param weight  the width of the outline of the polygons
 * @return a Renderer for rendering filled polygons
 */
public static Renderer constructFillRenderer (Color c, int fillStyle, Color cOutline, float weight)
{
	SimplePolygonSymbol sym = new SimplePolygonSymbol ();
	sym.setLineColor(cOutline);
	// Only the weight is passed here, so the outline gets the stroke's default style.
	AoLineStroke laStroke = new AoLineStroke(weight);
	sym.setStroke(laStroke);
	// The fill paint is derived from the style code and the color together.
	sym.setPaint(AoFillStyle.getPaint(fillStyle, c));
	return toRenderer(sym);
}

	//helper for creating a BaseSimpleRenderer from a Symbol
	//
private static final Renderer toRenderer (Symbol sym)
{
	// Every call returns a new renderer. No symbol or renderer is shared between calls.
	BaseSimpleRenderer bsr = new BaseSimpleRenderer ();
	bsr.setSymbol(sym);
	return bsr;
}

}
