package com.esri.mo2.map.draw;

import com.esri.mo2.cs.geom.FeatureGeometry;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
 * Symbol to display a line, or the outline of an area, with a colour and a stroke.
 */
public class SimpleLineSymbol extends BaseSymbol {

	/**
	 * Default line color
	 */
	public static final Color DEFAULT_LINECOLOR = Color.black;

	private Color lineColor = DEFAULT_LINECOLOR;

	private Stroke stroke = new AoLineStroke(1.0f);

	/**
	 * Draws the geometry's paths (or ring outlines) with the line colour and stroke. The stroke
	 * is applied in pixels, whatever the scale of the map.
	 */
	public void draw(FeatureGeometry geometry, Graphics2D g2d, Object obj) {
		if (geometry == null)
			return;
		if (g2d instanceof MOJGraphics2D) {
			MOJGraphics2D mg = (MOJGraphics2D) g2d;
			drawLine(ShapeConverter.fromGeometry(geometry, mg.getWorldPixelTransform().toAffine()),
					mg.getOriginalGraphics2D());
			return;
		}
		AffineTransform worldToPixel = switchTransform(g2d);
		drawLine(ShapeConverter.fromGeometry(geometry, worldToPixel), g2d);
		g2d.setTransform(worldToPixel);
	}

	/**
	 * Strokes a shape that is already in pixel space.
	 */
	void drawLine(ShapeConverter shape, Graphics2D g2d) {
		if (lineColor == null || stroke == null)
			return;
		setupGraphics(g2d, getTransparency());
		g2d.setColor(lineColor);
		g2d.setStroke(stroke);
		g2d.draw(shape);
		g2d.setComposite(AlphaComposite.SrcOver);
	}

	void setupGraphics(Graphics2D g2d, double transparency) {
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) transparency));
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, getAntialiasing()
				? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
	}

	/**
	 * The composite that draws with the symbol's transparency.
	 */
	public Composite getComposite() {
		return AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) getTransparency());
	}

	public void setLineColor(Color lineColor) {
		this.lineColor = lineColor;
	}

	public Color getLineColor() {
		return lineColor;
	}

	public void setStroke(Stroke stroke) {
		this.stroke = stroke;
	}

	public Stroke getStroke() {
		return stroke;
	}
}
