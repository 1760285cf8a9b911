package com.esri.mo2.map.draw;

import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.MultiPoint;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.PointCollection;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Symbol to display a point: a circle, square, triangle, cross or star of a width in pixels,
 * filled with the symbol colour and edged with the outline colour (none when null). Lines and
 * areas get a marker on each vertex, or areas one on their centroid.
 */
public class SimpleMarkerSymbol extends BaseSymbol {

	public static final int CIRCLE_MARKER = 0;
	public static final int SQUARE_MARKER = 1;
	public static final int TRIANGLE_MARKER = 2;
	public static final int CROSS_MARKER = 3;
	public static final int STAR_MARKER = 4;

	/**
	 * Default symbol color
	 */
	public static final Color DEFAULT_SYMBOLCOLOR = Color.red;
	/**
	 * Default width in pixels
	 */
	public static final double DEFAULT_WIDTH = 6.0;

	private int type = CIRCLE_MARKER;
	private double width = DEFAULT_WIDTH;
	private Color symbolColor = DEFAULT_SYMBOLCOLOR;
	private Color outline = null;
	private boolean useCentroid = false;
	private boolean overlap = true;
	private Color shadow = null;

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
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) getTransparency()));
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, getAntialiasing()
				? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);

		Point2D.Double p = new Point2D.Double();
		if (geometry instanceof Point) {
			p.setLocation(((Point) geometry).getX(), ((Point) geometry).getY());
			worldToPixel.transform(p, p);
			drawMarker(g, p.x, p.y);
		}
		else if (geometry instanceof MultiPoint) {
			PointCollection pc = ((MultiPoint) geometry).getPoints();
			for (int i = 0; i < pc.size(); i++) {
				p.setLocation(pc.getXAt(i), pc.getYAt(i));
				worldToPixel.transform(p, p);
				drawMarker(g, p.x, p.y);
			}
		}
		else if (useCentroid && geometry instanceof BasePolygon) {
			double[] centroid = new double[2];
			CalcCentroid((BasePolygon) geometry, centroid);
			p.setLocation(centroid[0], centroid[1]);
			worldToPixel.transform(p, p);
			drawMarker(g, p.x, p.y);
		}
		else {
			double[] xy = new double[6];
			for (PathIterator pi = ShapeConverter.toShape(geometry, worldToPixel).getPathIterator(null);
					!pi.isDone(); pi.next()) {
				int seg = pi.currentSegment(xy);
				if (seg == PathIterator.SEG_MOVETO || seg == PathIterator.SEG_LINETO)
					drawMarker(g, xy[0], xy[1]);
			}
		}
		g.setComposite(AlphaComposite.SrcOver);
		if (g == g2d)
			g2d.setTransform(worldToPixel);
	}

	/**
	 * Draws one marker centred on a pixel position.
	 */
	private void drawMarker(Graphics2D g, double x, double y) {
		double r = width / 2;
		if (type == CROSS_MARKER) {
			g.setColor(symbolColor);
			g.setStroke(new BasicStroke((float) Math.max(1.0, width / 6)));
			g.draw(new Line2D.Double(x - r, y, x + r, y));
			g.draw(new Line2D.Double(x, y - r, x, y + r));
			return;
		}
		Shape shape;
		switch (type) {
			case SQUARE_MARKER:
				shape = new Rectangle2D.Double(x - r, y - r, width, width);
				break;
			case TRIANGLE_MARKER: {
				GeneralPath t = new GeneralPath();
				t.moveTo((float) x, (float) (y - r));
				t.lineTo((float) (x + r), (float) (y + r));
				t.lineTo((float) (x - r), (float) (y + r));
				t.closePath();
				shape = t;
				break;
			}
			case STAR_MARKER: {
				GeneralPath s = new GeneralPath();
				for (int i = 0; i < 10; i++) {
					double a = -Math.PI / 2 + i * Math.PI / 5;
					double d = (i % 2 == 0) ? r : r * 0.4;
					float px = (float) (x + d * Math.cos(a)), py = (float) (y + d * Math.sin(a));
					if (i == 0)
						s.moveTo(px, py);
					else
						s.lineTo(px, py);
				}
				s.closePath();
				shape = s;
				break;
			}
			default:
				shape = new Ellipse2D.Double(x - r, y - r, width, width);
				break;
		}
		if (shadow != null) {
			// The shadow is the marker's shape two pixels down and to the right.
			g.setColor(shadow);
			g.fill(AffineTransform.getTranslateInstance(2, 2).createTransformedShape(shape));
		}
		if (symbolColor != null) {
			g.setColor(symbolColor);
			g.fill(shape);
		}
		if (outline != null) {
			g.setColor(outline);
			g.setStroke(new BasicStroke(1.0f));
			g.draw(shape);
		}
	}

	/**
	 * Sets the marker type: circle 0, square 1, triangle 2, cross 3, star 4.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	/**
	 * Sets the width of the marker in pixels.
	 */
	public void setWidth(double width) {
		this.width = width;
	}

	public double getWidth() {
		return width;
	}

	public void setSymbolColor(Color symbolColor) {
		this.symbolColor = symbolColor;
	}

	public Color getSymbolColor() {
		return symbolColor;
	}

	/**
	 * Sets the outline colour; null draws no outline.
	 */
	public void setOutline(Color outline) {
		this.outline = outline;
	}

	public Color getOutline() {
		return outline;
	}

	/**
	 * Sets whether an area gets one marker on its centroid rather than one on each vertex.
	 */
	public void setUseCentroid(boolean useCentroid) {
		this.useCentroid = useCentroid;
	}

	public boolean getUseCentroid() {
		return useCentroid;
	}

	/**
	 * Sets whether markers may be drawn over one another.
	 */
	public void setOverlap(boolean overlap) {
		this.overlap = overlap;
	}

	public boolean getOverlap() {
		return overlap;
	}

	/**
	 * Sets the colour of the shadow drawn under each marker; null draws none.
	 */
	public void setShadow(Color shadow) {
		this.shadow = shadow;
	}

	public Color getShadow() {
		return shadow;
	}

	public Dimension getMaximumSymbolSize() {
		int w = (int) Math.ceil(width);
		return new Dimension(w, w);
	}
}
