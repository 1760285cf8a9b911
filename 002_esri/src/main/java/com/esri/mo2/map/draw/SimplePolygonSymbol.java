package com.esri.mo2.map.draw;

import com.esri.mo2.cs.geom.FeatureGeometry;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.AffineTransform;

/**
 * Symbol to display an area: its inside filled with a paint (a colour or an
 * <code>AoPatternPaint</code>; none when null) and, when the boundary is on, its outline drawn
 * as by the line symbol.
 */
public class SimplePolygonSymbol extends SimpleLineSymbol {

	/**
	 * Default fill paint
	 */
	public static final Paint DEFAULT_PAINT = new Color(0, 200, 0);

	private Paint paint = DEFAULT_PAINT;

	private boolean boundary = true;

	private double fillTransparency = 1.0;

	public void draw(FeatureGeometry geometry, Graphics2D g2d, Object obj) {
		if (geometry == null)
			return;
		Graphics2D g;
		AffineTransform worldToPixel;
		if (g2d instanceof MOJGraphics2D) {
			MOJGraphics2D mg = (MOJGraphics2D) g2d;
			g = mg.getOriginalGraphics2D();
			worldToPixel = mg.getWorldPixelTransform().toAffine();
		}
		else {
			g = g2d;
			worldToPixel = switchTransform(g2d);
		}
		ShapeConverter shape = ShapeConverter.fromGeometry(geometry, worldToPixel);
		if (paint != null) {
			// The fill is as transparent as the symbol and the fill together.
			setupGraphics(g, getTransparency() * fillTransparency);
			g.setPaint(paint);
			g.fill(shape);
			g.setComposite(AlphaComposite.SrcOver);
		}
		if (boundary)
			drawLine(shape, g);
		if (g == g2d)
			g2d.setTransform(worldToPixel);
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	public Paint getPaint() {
		return paint;
	}

	/**
	 * Sets whether the outline is drawn.
	 */
	public void setBoundary(boolean boundary) {
		this.boundary = boundary;
	}

	public boolean getBoundary() {
		return boundary;
	}

	/**
	 * Sets the opacity of the fill alone, clamped to [0..1]; 1 is opaque.
	 */
	public void setFillTransparency(double fillTransparency) {
		this.fillTransparency = Math.max(0.0, Math.min(1.0, fillTransparency));
	}

	public double getFillTransparency() {
		return fillTransparency;
	}
}
