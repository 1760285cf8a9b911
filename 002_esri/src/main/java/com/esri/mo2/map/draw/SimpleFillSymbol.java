package com.esri.mo2.map.draw;

import com.esri.mo2.cs.geom.FeatureGeometry;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * Symbol to display an area
 */
public class SimpleFillSymbol extends BaseSymbol
{
	/**
	 * Solid fill type
	 */
	public static final int FILLTYPE_SOLID = 0;
	/**
	 * Backward diagonal fill type
	 */
	public static final int FILLTYPE_BDIAGONAL = 5;
	/**
	 * Forward diagonal fill type
	 */
	public static final int FILLTYPE_FDIAGONAL = 4;
	/**
	 * Cross fill type
	 */
	public static final int FILLTYPE_CROSS = 6;
	/**
	 * Diagonal cross fill type
	 */
	public static final int FILLTYPE_DIAGCROSS = 7;
	/**
	 * Horizontal fill type
	 */
	public static final int FILLTYPE_HORIZONTAL = 2;
	/**
	 * Vertical fill type
	 */
	public static final int FILLTYPE_VERTICAL = 3;
	/**
	 * Gray fill type
	 */
	public static final int FILLTYPE_GRAY = 9;
	/**
	 * Light Gray fill type
	 */
	public static final int FILLTYPE_LIGHTGRAY = 8;
	/**
	 * Dark Gray fill type
	 */
	public static final int FILLTYPE_DARKGRAY = 10;

	/**
	 * Default symbol color
	 */
	public static final Color DEFAULT_SYMBOLCOLOR = new Color(0, 200, 0);
	/**
	 * Default fill type
	 */
	public static final int DEFAULT_FILLTYPE = 0;
	/**
	 * Default interval
	 */
	public static final double DEFAULT_INTERVAL = 6.0d;
	/**
	 * Default overlap setting
	 */
	public static final boolean DEFAULT_OVERLAP = true;
	/**
	 * Default boundary
	 */
	public static final boolean DEFAULT_BOUNDARY = false;

	private Color symbolColor = DEFAULT_SYMBOLCOLOR;

	private int type = DEFAULT_FILLTYPE;

	private double interval = DEFAULT_INTERVAL;

	private boolean overlap = DEFAULT_OVERLAP;

	private boolean boundary = DEFAULT_BOUNDARY;

	/**
	 * The initialiser runs in declaration order. It must stay below symbolColor, type and
	 * interval, or the tile would be built from null and zero values.
	 */
	private Paint paint = createFillPaint();

	private Dimension maximumSymbolSize = new Dimension(0, 0);

	private Paint createFillPaint()
	{
		boolean b=legacyMode;
		// The tile size is the interval truncated, with a minimum of 3 px: 6.0 gives 6, and 2.9
		// gives 3.
		int sz = (int)interval;
		if (sz < 3) sz = 3;

		BufferedImage bi = new BufferedImage(sz, sz, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = bi.createGraphics();

		// Clears the tile to fully transparent so that only the pattern pixels cover the area
		// beneath.
		g2d.setColor(new Color(0, 0, 0, 0));
		g2d.fillRect(0, 0, sz, sz);
		g2d.setColor(symbolColor);

		switch (type)
		{
			case FILLTYPE_SOLID:
				g2d.fillRect(0, 0, sz, sz);
				break;

			case FILLTYPE_FDIAGONAL:
				// Each line runs corner to corner, so neighbouring tiles join into continuous
				// diagonals.
				g2d.drawLine(0, sz - 1, sz - 1, 0);
				break;

			case FILLTYPE_BDIAGONAL:
				g2d.drawLine(0, 0, sz - 1, sz - 1);
				break;

			case FILLTYPE_CROSS:
				// Lines sit at sz/2. With sz=6 that is row and column 3.
				g2d.drawLine(0, sz / 2, sz - 1, sz / 2);
				g2d.drawLine(sz / 2, 0, sz / 2, sz - 1);
				break;

			case FILLTYPE_DIAGCROSS:
				g2d.drawLine(0, 0, sz - 1, sz - 1);
				g2d.drawLine(0, sz - 1, sz - 1, 0);
				break;

			case FILLTYPE_HORIZONTAL:
				g2d.drawLine(0, sz / 2, sz - 1, sz / 2);
				break;

			case FILLTYPE_VERTICAL:
				g2d.drawLine(sz / 2, 0, sz / 2, sz - 1);
				break;

			case FILLTYPE_GRAY:
				// The gray patterns use a fixed 8x8 grid rather than sz. Pixels outside the tile
				// are clipped.
				for (int x = 0; x < 8; x++)
				{
					for (int y = 0; y < 8; y++)
					{
						// This gives a checker made of 1x2 cells. For x=0 it sets rows 0, 1, 4 and
						// 5.
						if (x % 2 == y / 2 % 2)
							g2d.drawLine(x, y, x, y);
						if(b) break;
					}
					if(b) break;
				}
				break;
			case FILLTYPE_DARKGRAY:
				for (int x = 0; x < 8; x++)
				{
					for (int y = 0; y < 8; y++)
					{
						// Every pixel except odd-odd positions, so three in four are set.
						if (x % 2 == 1 && y % 2 == 1)
						{}
						else
							g2d.drawLine(x, y, x, y);
						if(b) break;
					}
					if(b) break;
				}
				break;
			case FILLTYPE_LIGHTGRAY:
				for (int x = 0; x < 8; x++)
				{
					for (int y = 0; y < 8; y++)
					{
						// Only even-even positions, so one pixel in four is set.
						if (x % 2 == 0 && y % 2 == 0)
							g2d.drawLine(x, y, x, y);
						if(b) break;
					}
					if(b) break;
				}
				break;
			default:
				// An unrecognised type is drawn as a solid fill.
				g2d.fillRect(0, 0, sz, sz);
				break;
		}

		// The tile is anchored at the user-space origin, so the pattern lines up across adjacent
		// features.
		g2d.dispose();
		return new TexturePaint(bi, new Rectangle(sz, sz));
	}

	public void draw(FeatureGeometry geometry, Graphics2D g2d, Object obj)
	{
		if(g2d instanceof MOJGraphics2D){
			drawFillToMOJGraphics(geometry, (MOJGraphics2D)g2d, obj);
			if (!BaseSymbol.legacyMode) {
			return;
			  }
		}
		
		drawFill(geometry, g2d, obj);
	}

	/**
	 * Fills the geometry with a plain Graphics2D.
	 */
	private void drawFill(FeatureGeometry geometry, Graphics2D g2d, Object obj) {
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)getTransparency()));
		
		AffineTransform p2wTrans = null;
		p2wTrans = switchTransform(g2d);
		ShapeConverter sc = ShapeConverter.fromGeometry(geometry, p2wTrans);
		g2d.setPaint(paint);
		g2d.fill(sc);
		
		if(boundary)
		{
			// setColor replaces the fill paint; the fill paint is set again at the start of every
			// draw.
			g2d.setColor(Color.black);
			g2d.draw(sc);
		}
		//restore the original transform
		g2d.setTransform(p2wTrans);
		
		g2d.setComposite(AlphaComposite.SrcOver);
	

	}

	/**
	 * Fills the geometry through the original Graphics2D of a MOJGraphics2D.
	 */
	private void drawFillToMOJGraphics(FeatureGeometry geometry, MOJGraphics2D g2dMOJ, Object obj) {
		Graphics2D g2d = g2dMOJ.getOriginalGraphics2D();
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)getTransparency()));
		
		//transform world->pixel
		ShapeConverter sc = ShapeConverter.fromGeometry(geometry, g2dMOJ.getWorldPixelTransform().toAffine());
		g2d.setPaint(paint);
		g2d.fill(sc);
		
		if(boundary)
		{
			g2d.setColor(Color.black);
			g2d.draw(sc);
		}
		g2d.setComposite(AlphaComposite.SrcOver);
		
	}
	

	/**
	 * Set and get the symbol color. The default color is green.
	 * @param symbolColor Symbol color
	 * @see #getSymbolColor()
	 */
	public void setSymbolColor(Color symbolColor)
	{
		this.symbolColor = symbolColor;
		// Every change to colour, type or interval rebuilds the tile, which discards any Paint
		// given through setPaint.
		paint = createFillPaint();
	}

	/**
	 * Set and get the symbol color. The default color is green.
	 * @return Symbol color
	 * @see #setSymbolColor(Color)
	 */
	public Color getSymbolColor()
	{
		return symbolColor;
	}

	/**
	 * Set and get the fill type
	 * @param type fill type
	 * @see #getType()
	 */
	public void setType(int type)
	{
		this.type = type;
		paint = createFillPaint();
	}

	/**
	 * Set and get the fill type
	 * @return fill type
	 * @see #setType(int)
	 */
	public int getType()
	{
		return type;
	}

	/**
	 * Set and get the interval
	 * @param interval interval
	 * @see #getInterval()
	 */
	public void setInterval(double interval)
	{
		this.interval = interval;
		paint = createFillPaint();
	}
	
	/**
	 * Set and get the interval
	 * @return interval
	 * @see #setInterval(double)
	 */
	public double getInterval()
	{
		return interval;
	}
	
	/**
	 * Set and get overlap
	 * @param overlap overlap
	 * @see #getOverlap()
	 */
	public void setOverlap(boolean overlap)
	{
		this.overlap = overlap;
	}

	/**
	 * Set and get overlap
	 * @return overlap
	 * @see #setOverlap(boolean)
	 */
	public boolean getOverlap()
	{
		return overlap;
	}

	/**
	 * Set and get boundary
	 * @param boundary boundary
	 * @see #getBoundary()
	 */
	public void setBoundary(boolean boundary)
	{
		this.boundary = boundary;
	}
	
	/**
	 * Set and get boundary
	 * @return boundary
	 * @see #setBoundary(boolean)
	 */
	public boolean getBoundary()
	{
		return boundary;
	}

	/**
	 * Returns the maximum symbol size for the symbol.
	 */
	public Dimension getMaximumSymbolSize()
	{
		// Always the same 0x0 instance.
		return maximumSymbolSize;
	}
	
	public void setPaint(Paint paint)
	{
		this.paint = paint;
	}

	public Paint getPaint()
	{
		return paint;
	}


}
