/*
 * Builds small sample geometries, sized to a width-by-height box and shifted by an offset, that a
 * legend can draw as swatches. A caller constructs the factory with the box size, optionally calls
 * setOffXY, then passes a style code to createPolygon or createPolyline. Both dispatch to private
 * builders that read the shared width, height, offset and inset fields. Straight shapes fill fixed
 * coordinate arrays, while curved shapes flatten Java2D shapes into line segments, collect each
 * segment's end point, and then add the offset. Each result is wrapped as a one-ring BasePolygon
 * or a one-path BasePolyline.
 */
package com.esri.mo2.map.elt;

import com.esri.mo2.cs.geom.BasePath;
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.cs.geom.BaseRing;

import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.PathIterator;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.RoundRectangle2D;
import java.util.Vector;

public class LegendStyleFactory {

	/**
	 * Polygon style codes for createPolygon; they reuse the values 0 to 7, so a code only has
	 * meaning together with the method it is passed to.
	 */
	public static final int RECTANGLE = 0;
	public static final int ROUNDRECTANGLE = 1;
	public static final int ELLIPSE = 2;
	public static final int DIAMOND = 3;
	public static final int PARK = 4;
	public static final int URBAN = 5;
	public static final int LAKES = 6;
	public static final int NATURALSHAPE = 7;
	/**
	 * Polyline style codes for createPolyline; they overlap the polygon codes, e.g. 3 is DIAMOND
	 * for createPolygon but ZIGZAG for createPolyline.
	 */
	public static final int HORIZONTALLINE = 0;
	public static final int UPCLINE = 1;
	public static final int DECLINE = 2;
	public static final int ZIGZAG = 3;
	public static final int SCURVE = 4;
	public static final int FLOWINGWATER = 5;
	private int width;
	private int height;
	/**
	 * Added to every coordinate produced; both start at 0 until setOffXY changes them.
	 */
	private int offsetX;
	private int offsetY;
	/**
	 * Subtracted from width and height by most polygon builders, so a 20 by 10 box yields a 19.8
	 * by 9.8 shape; the rectangle and polyline builders do not use it.
	 */
	private double inset = 0.2D;

	public LegendStyleFactory(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Only affects geometries created after this call; earlier results keep their coordinates.
	 */
	public void setOffXY(int offsetX, int offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	/**
	 * A code outside 0 to 7 matches no case and returns null, so callers must handle null.
	 */
	public BasePolygon createPolygon(int style) {
		BasePolygon polygon = null;
		switch (style) {
		case RECTANGLE:
			polygon = rectanglePolygon();
			break;
		case ROUNDRECTANGLE:
			polygon = roundRectanglePolygon();
			break;
		case ELLIPSE:
			polygon = ellipsePolygon();
			break;
		case DIAMOND:
			polygon = diamondPolygon();
			break;
		case PARK:
			polygon = parkPolygon();
			break;
		case URBAN:
			polygon = urbanPolygon();
			break;
		case LAKES:
			polygon = lakesPolygon();
			break;
		case NATURALSHAPE:
			polygon = naturalShapePolygon();
		}

		return polygon;
	}

	/**
	 * A code outside 0 to 5 matches no case and returns null.
	 */
	public BasePolyline createPolyline(int style) {
		BasePolyline polyline = null;
		switch (style) {
		case HORIZONTALLINE:
			polyline = horizontalLinePolyline();
			break;
		case UPCLINE:
			polyline = upCLinePolyline();
			break;
		case DECLINE:
			polyline = declinePolyline();
			break;
		case ZIGZAG:
			polyline = zigZagPolyline();
			break;
		case SCURVE:
			polyline = sCurvePolyline();
			break;
		case FLOWINGWATER:
			polyline = flowingWaterPolyline();
		}

		return polyline;
	}

	/**
	 * Corners use width - 1 and height - 1; with width 20, height 10 and offset (5,5) the ring is
	 * (5,5), (24,5), (24,14), (5,14) and back to (5,5), repeating the first point to close.
	 */
	private BasePolygon rectanglePolygon() {
		double[] xs = new double[5];
		double[] ys = new double[5];
		xs[0] = (0 + this.offsetX);
		xs[1] = (this.width - 1 + this.offsetX);
		xs[2] = (this.width - 1 + this.offsetX);
		xs[3] = (0 + this.offsetX);
		xs[4] = (0 + this.offsetX);

		ys[0] = (0 + this.offsetY);
		ys[1] = (0 + this.offsetY);
		ys[2] = (this.height - 1 + this.offsetY);
		ys[3] = (this.height - 1 + this.offsetY);
		ys[4] = (0 + this.offsetY);

		BasePointsArray points = new BasePointsArray(xs, ys);
		BaseRing ring = new BaseRing(points);
		return new BasePolygon(ring);
	}

	private BasePolygon roundRectanglePolygon() {
		// The abort flag is read once; when it is nonzero, both loops below stop after their first
		// pass.
		int i = BaseElement.abortFlag;
		double d1 = this.width - this.inset;
		double d2 = this.height - this.inset;

		// Corner arcs are a third of the inset width and height, e.g. 6.6 by 3.27 for a 20 by 10
		// box.
		RoundRectangle2D roundRect = new RoundRectangle2D.Double(0.0D, 0.0D, d1, d2, d1 / 3.0D, d2 / 3.0D);

		double[] coords = new double[6];
		PathIterator pathIterator = roundRect.getPathIterator(new AffineTransform());
		// Flatness 1.0 lets each straight segment stray at most one unit from the curved corners.
		FlatteningPathIterator iterator = new FlatteningPathIterator(pathIterator, 1.0D);

		int j = 0;

		Vector xValues = new Vector(100);
		Vector yValues = new Vector(100);
		// The close segment writes no coordinates, so its entry repeats the previous end point; j
		// counts every entry and so equals the list sizes.
		while (false == iterator.isDone()) {
			j++;
			iterator.currentSegment(coords);
			// Coordinates are kept as strings and parsed back below, so each value passes through
			// String.valueOf and Double.parseDouble.
			xValues.add(String.valueOf(coords[0]));
			yValues.add(String.valueOf(coords[1]));
			iterator.next();
			if (i != 0)
				break;
		}
		// Arrays are sized by the count, and the offset is added only here, after the shape was
		// built at the origin.
		double[] xs = new double[j];
		double[] ys = new double[j];
		int k = 0;
		while (k < xValues.size()) {
			try {
				xs[k] = (Double.parseDouble((String) xValues.get(k)) + this.offsetX);
				ys[k] = (Double.parseDouble((String) yValues.get(k)) + this.offsetY);
			} catch (Exception e) {
			}
			k++;
			if (i != 0)
				break;
		}
		BasePointsArray points = new BasePointsArray(xs, ys);
		BaseRing ring = new BaseRing(points);
		return new BasePolygon(ring);
	}

	private BasePolygon ellipsePolygon() {
		int i = BaseElement.abortFlag;
		double d1 = this.width - this.inset;
		double d2 = this.height - this.inset;

		// The ellipse starts at 0.1 rather than 0, half the inset, so a 20 wide box gives x from
		// 0.1 to 19.9 before the offset.
		Ellipse2D ellipse = new Ellipse2D.Double(0.1D, 0.1D, d1, d2);

		double[] coords = new double[6];
		PathIterator pathIterator = ellipse.getPathIterator(new AffineTransform());
		FlatteningPathIterator iterator = new FlatteningPathIterator(pathIterator, 1.0D);

		int j = 0;

		Vector xValues = new Vector(100);
		Vector yValues = new Vector(100);
		// Same collection as in roundRectanglePolygon: one point per flattened segment, including
		// the close.
		while (false == iterator.isDone()) {
			j++;
			iterator.currentSegment(coords);
			xValues.add(String.valueOf(coords[0]));
			yValues.add(String.valueOf(coords[1]));
			iterator.next();
			if (i != 0)
				break;
		}
		double[] xs = new double[j];
		double[] ys = new double[j];
		int k = 0;
		while (k < xValues.size()) {
			try {
				xs[k] = (Double.parseDouble((String) xValues.get(k)) + this.offsetX);
				ys[k] = (Double.parseDouble((String) yValues.get(k)) + this.offsetY);
			} catch (Exception e) {
			}
			k++;
			if (i != 0)
				break;
		}
		BasePointsArray points = new BasePointsArray(xs, ys);
		BaseRing ring = new BaseRing(points);
		return new BasePolygon(ring);
	}

	private BasePolygon diamondPolygon() {
		double[] xs = new double[5];
		double[] ys = new double[5];

		// Vertices sit at the midpoints of the inset box's sides; for a 20 by 10 box they are
		// (0,4.9), (9.9,0), (19.8,4.9), (9.9,9.8), with the fifth point repeating the first.
		double d1 = this.width - this.inset;
		double d2 = this.height - this.inset;

		xs[0] = (0 + this.offsetX);
		xs[1] = (d1 / 2.0D + this.offsetX);
		xs[2] = (d1 + this.offsetX);
		xs[3] = (d1 / 2.0D + this.offsetX);
		xs[4] = (0 + this.offsetX);

		ys[0] = (d2 / 2.0D + this.offsetY);
		ys[1] = (0 + this.offsetY);
		ys[2] = (d2 / 2.0D + this.offsetY);
		ys[3] = (d2 + this.offsetY);
		ys[4] = (d2 / 2.0D + this.offsetY);

		BasePointsArray points = new BasePointsArray(xs, ys);
		BaseRing ring = new BaseRing(points);

		return new BasePolygon(ring);
	}

	// Debug output of the factory settings and the given points.
	private void printPoints(double[] xs, double[] ys) {
		System.out.println("LegendStyleFactory ...");
		System.out.println("[w]=" + this.width + " [h]=" + this.height + " [off]=" + this.inset + " [offx]"
				+ this.offsetX + " [offy]=" + this.offsetY);
		// Stops after the first row when abortFlag is nonzero.
		int i = BaseElement.abortFlag;
		int j = 0;
		while (j < xs.length) {
			System.out.println(j + " : " + xs[j] + " : " + ys[j]);
			j++;
			if (i != 0)
				break;
		}
		System.out.println("----------------------------------");
	}

	/**
	 * Seven points trace the inset box with the block below x = d1/3 and y = d2/3 cut out; the
	 * last point returns to the first.
	 */
	private BasePolygon parkPolygon() {
		double[] xs = new double[7];
		double[] ys = new double[7];

		double d1 = this.width - this.inset;
		double d2 = this.height - this.inset;

		xs[0] = (0 + this.offsetX);
		xs[1] = (d1 / 3.0D + this.offsetX);
		xs[2] = (d1 / 3.0D + this.offsetX);
		xs[3] = (d1 + this.offsetX);
		xs[4] = (d1 + this.offsetX);
		xs[5] = (0 + this.offsetX);
		xs[6] = (0 + this.offsetX);

		ys[0] = (d2 / 3.0D + this.offsetY);
		ys[1] = (d2 / 3.0D + this.offsetY);
		ys[2] = (0 + this.offsetY);
		ys[3] = (0 + this.offsetY);
		ys[4] = (d2 + this.offsetY);
		ys[5] = (d2 + this.offsetY);
		ys[6] = (d2 / 3.0D + this.offsetY);

		BasePointsArray points = new BasePointsArray(xs, ys);
		BaseRing ring = new BaseRing(points);
		return new BasePolygon(ring);
	}

	/**
	 * Thirteen points trace three bands split at d1/3 and 2*d1/3: the left band spans y 0.3*d2 to
	 * 0.7*d2, the middle d2/5 to d2, the right 0 to 0.8*d2.
	 */
	private BasePolygon urbanPolygon() {
		double[] xs = new double[13];
		double[] ys = new double[13];

		double d1 = this.width - this.inset;
		double d2 = this.height - this.inset;

		xs[0] = (0 + this.offsetX);
		xs[1] = (d1 / 3.0D + this.offsetX);
		xs[2] = (d1 / 3.0D + this.offsetX);
		xs[3] = (2.0D * d1 / 3.0D + this.offsetX);
		xs[4] = (2.0D * d1 / 3.0D + this.offsetX);
		xs[5] = (d1 + this.offsetX);
		xs[6] = (d1 + this.offsetX);
		xs[7] = (2.0D * d1 / 3.0D + this.offsetX);
		xs[8] = (2.0D * d1 / 3.0D + this.offsetX);
		xs[9] = (d1 / 3.0D + this.offsetX);
		xs[10] = (d1 / 3.0D + this.offsetX);
		xs[11] = (0 + this.offsetX);
		xs[12] = (0 + this.offsetX);

		ys[0] = (0.3D * d2 + this.offsetY);
		ys[1] = (0.3D * d2 + this.offsetY);
		ys[2] = (d2 / 5.0D + this.offsetY);
		ys[3] = (d2 / 5.0D + this.offsetY);
		ys[4] = (0 + this.offsetY);
		ys[5] = (0 + this.offsetY);
		ys[6] = (8.0D * d2 / 10.0D + this.offsetY);
		ys[7] = (8.0D * d2 / 10.0D + this.offsetY);
		ys[8] = (d2 + this.offsetY);
		ys[9] = (d2 + this.offsetY);
		ys[10] = (7.0D * d2 / 10.0D + this.offsetY);
		ys[11] = (7.0D * d2 / 10.0D + this.offsetY);
		// 3*d2/10 equals the first point's 0.3*d2, so the ring closes.
		ys[12] = (3.0D * d2 / 10.0D + this.offsetY);
		BasePointsArray points = new BasePointsArray(xs, ys);
		BaseRing ring = new BaseRing(points);
		return new BasePolygon(ring);
	}

	/**
	 * Two ellipses are merged with Area.add and the outline of the union is flattened. The first
	 * spans from 0.1 to two thirds of the inset box on each axis, and the second is half the box
	 * wide and high with its corner at (3*d1/8, d2/4).
	 */
	private BasePolygon lakesPolygon() {
		int i = BaseElement.abortFlag;
		double d1 = this.width - this.inset;
		double d2 = this.height - this.inset;

		Ellipse2D.Double firstEllipse = new Ellipse2D.Double(0.1D, 0.1D, d1 * 2.0D / 3.0D, d2 * 2.0D / 3.0D);
		Area area = new Area(firstEllipse);
		Ellipse2D.Double secondEllipse = new Ellipse2D.Double(d1 * 3.0D / 8.0D, d2 / 4.0D, d1 / 2.0D, d2 / 2.0D);
		area.add(new Area(secondEllipse));

		int j = 0;

		Vector xValues = new Vector(100);
		Vector yValues = new Vector(100);

		AffineTransform transform = new AffineTransform();

		double[] coords = new double[6];
		// A null transform leaves the outline untransformed, like the identity transforms the
		// other builders pass.
		PathIterator pathIterator = area.getPathIterator(null);
		FlatteningPathIterator iterator = new FlatteningPathIterator(pathIterator, 1.0D);
		while (false == iterator.isDone()) {
			j++;
			iterator.currentSegment(coords);
			xValues.add(String.valueOf(coords[0]));
			yValues.add(String.valueOf(coords[1]));
			iterator.next();
			if (i != 0)
				break;
		}
		double[] xs = new double[j];
		double[] ys = new double[j];

		int k = 0;
		while (k < xValues.size()) {
			try {
				xs[k] = (Double.parseDouble((String) xValues.get(k)) + this.offsetX);
				ys[k] = (Double.parseDouble((String) yValues.get(k)) + this.offsetY);
			} catch (Exception e) {
			}
			k++;
			if (i != 0)
				break;
		}
		BasePointsArray points = new BasePointsArray(xs, ys);
		BaseRing ring = new BaseRing(points);
		return new BasePolygon(ring);
	}

	/**
	 * Joins four quadratic curves into one closed outline inside the inset box, each row holding
	 * start, control and end point. Each curve ends where the next begins, and the last ends at
	 * the first start point (0, d2/3).
	 */
	private BasePolygon curvedPolygon() {
		int i = BaseElement.abortFlag;
		double d1 = this.width - this.inset;
		double d2 = this.height - this.inset;

		QuadCurve2D curve = new QuadCurve2D.Double();
		double[][] curves = { { 0.0D, d2 / 3.0D, 0.0D, 0.0D, 4.0D * d1 / 5.0D, 0.0D },
				{ 4.0D * d1 / 5.0D, 0.0D, d1, 0.0D, d1 / 2.0D, d2 / 2.0D },
				{ d1 / 2.0D, d2 / 2.0D, d1, d2, d1 / 2.0D, d2 }, { d1 / 2.0D, d2, 0.0D, d2, 0.0D, d2 / 3.0D } };

		int j = 0;

		Vector xValues = new Vector(100);
		Vector yValues = new Vector(100);

		AffineTransform transform = new AffineTransform();
		double[] coords = new double[6];
		int k = 0;
		while (k < curves.length) {
			curve.setCurve(curves[k][0], curves[k][1], curves[k][2],
					curves[k][3], curves[k][4], curves[k][5]);
			PathIterator pathIterator = curve.getPathIterator(transform);
			FlatteningPathIterator iterator = new FlatteningPathIterator(pathIterator, 1.0D);
			// Each curve's iterator begins with a move to its start point, so the joint shared by
			// consecutive curves is stored twice.
			while (false == iterator.isDone()) {
				j++;
				iterator.currentSegment(coords);
				xValues.add(String.valueOf(coords[0]));
				yValues.add(String.valueOf(coords[1]));
				iterator.next();
				if (i != 0)
					break;
			}
			k++;
			if (i != 0)
				break;
		}
		double[] xs = new double[j];
		double[] ys = new double[j];
		int m = 0;
		while (m < xValues.size()) {
			try {
				xs[m] = (Double.parseDouble((String) xValues.get(m)) + this.offsetX);
				ys[m] = (Double.parseDouble((String) yValues.get(m)) + this.offsetY);
			} catch (Exception e) {
			}
			m++;
			if (i != 0)
				break;
		}
		BasePointsArray points = new BasePointsArray(xs, ys);
		BaseRing ring = new BaseRing(points);
		return new BasePolygon(ring);
	}

	/**
	 * Same four-curve outline as curvedPolygon, but built from the full width and height rather
	 * than the inset box.
	 */
	private BasePolygon naturalShapePolygon() {
		int i = BaseElement.abortFlag;
		QuadCurve2D curve = new QuadCurve2D.Double();
		// These divisions are integer divisions; a 20 by 10 box gives height / 3 = 3 and 4 * width
		// / 5 = 16, so control and end points fall on whole units.
		double[][] curves = { { 0.0D, this.height / 3, 0.0D, 0.0D, 4 * this.width / 5, 0.0D },
				{ 4 * this.width / 5, 0.0D, this.width, 0.0D, this.width / 2, this.height / 2 },
				{ this.width / 2, this.height / 2, this.width, this.height, this.width / 2, this.height },
				{ this.width / 2, this.height, 0.0D, this.height, 0.0D, this.height / 3 } };

		int j = 0;

		Vector xValues = new Vector(100);
		Vector yValues = new Vector(100);

		AffineTransform transform = new AffineTransform();
		double[] coords = new double[6];
		int k = 0;
		while (k < curves.length) {
			curve.setCurve(curves[k][0], curves[k][1], curves[k][2],
					curves[k][3], curves[k][4], curves[k][5]);
			PathIterator pathIterator = curve.getPathIterator(transform);
			FlatteningPathIterator iterator = new FlatteningPathIterator(pathIterator, 1.0D);
			while (false == iterator.isDone()) {
				j++;
				iterator.currentSegment(coords);
				xValues.add(String.valueOf(coords[0]));
				yValues.add(String.valueOf(coords[1]));
				iterator.next();
				if (i != 0)
					break;
			}
			k++;
			if (i != 0)
				break;
		}

		double[] xs = new double[j];
		double[] ys = new double[j];
		int m = 0;
		while (m < xValues.size()) {
			try {
				xs[m] = (Double.parseDouble((String) xValues.get(m)) + this.offsetX);
				ys[m] = (Double.parseDouble((String) yValues.get(m)) + this.offsetY);
			} catch (Exception e) {
			}
			m++;
			if (i != 0)
				break;
		}
		BasePointsArray points = new BasePointsArray(xs, ys);
		BaseRing ring = new BaseRing(points);

		return new BasePolygon(ring);
	}

	/**
	 * Two points across the full width at mid-height with no inset; a 20 by 10 box gives (0,5) to
	 * (20,5) before the offset.
	 */
	private BasePolyline horizontalLinePolyline() {
		double[] xs = new double[2];
		double[] ys = new double[2];

		double d1 = this.width;
		double d2 = this.height;

		xs[0] = (0.0D + this.offsetX);
		xs[1] = (d1 + this.offsetX);
		ys[0] = (d2 / 2.0D + this.offsetY);
		ys[1] = (d2 / 2.0D + this.offsetY);

		BasePointsArray points = new BasePointsArray(xs, ys);
		BasePath path = new BasePath(points);

		// The single path is stored at index 0.
		BasePolyline polyline = new BasePolyline(1);
		polyline.setPath(path, 0);
		return polyline;
	}

	/**
	 * Runs from (0, height) to (width, 0); declinePolyline uses the same end points with the y
	 * values swapped.
	 */
	private BasePolyline upCLinePolyline() {
		double[] xs = new double[2];
		double[] ys = new double[2];

		double d1 = this.width;
		double d2 = this.height;

		xs[0] = (0.0D + this.offsetX);
		xs[1] = (d1 + this.offsetX);
		ys[0] = (d2 + this.offsetY);
		ys[1] = (0.0D + this.offsetY);

		BasePointsArray points = new BasePointsArray(xs, ys);
		BasePath path = new BasePath(points);

		BasePolyline polyline = new BasePolyline(1);
		polyline.setPath(path, 0);
		return polyline;
	}

	private BasePolyline declinePolyline() {
		double[] xs = new double[2];
		double[] ys = new double[2];

		double d1 = this.width;
		double d2 = this.height;

		xs[0] = (0.0D + this.offsetX);
		xs[1] = (d1 + this.offsetX);
		ys[0] = (0.0D + this.offsetY);
		ys[1] = (d2 + this.offsetY);

		BasePointsArray points = new BasePointsArray(xs, ys);
		BasePath path = new BasePath(points);

		BasePolyline polyline = new BasePolyline(1);
		polyline.setPath(path, 0);
		return polyline;
	}

	/**
	 * Four points from (0, height - 1) to (width - 1, 0), with the middle two at 45% and 55% of
	 * the width; for 20 by 10 that is (0,9), (9,3), (11,7), (19,0).
	 */
	private BasePolyline zigZagPolyline() {
		double[] xs = new double[4];
		double[] ys = new double[4];

		double d1 = this.width;
		double d2 = this.height;

		xs[0] = (0.0D + this.offsetX);
		xs[1] = (d1 * 0.45D + this.offsetX);
		xs[2] = (d1 * 0.55D + this.offsetX);
		xs[3] = (d1 - 1.0D + this.offsetX);
		ys[0] = (d2 - 1.0D + this.offsetY);
		ys[1] = (d2 * 0.3D + this.offsetY);
		ys[2] = (d2 * 0.7D + this.offsetY);
		ys[3] = (0.0D + this.offsetY);

		BasePointsArray points = new BasePointsArray(xs, ys);
		BasePath path = new BasePath(points);

		BasePolyline polyline = new BasePolyline(1);
		polyline.setPath(path, 0);
		return polyline;
	}

	/**
	 * One cubic curve runs from the left midpoint to the right midpoint, and its two control
	 * points pull it toward y = 0 and y = height, giving an S; height / 2 and width / 2 use
	 * integer division.
	 */
	private BasePolyline sCurvePolyline() {
		int i = BaseElement.abortFlag;
		CubicCurve2D curve = new CubicCurve2D.Double();
		curve.setCurve(0.0D, this.height / 2, this.width / 2, 0.0D, this.width / 2, this.height, this.width,
				this.height / 2);

		double[] coords = new double[6];
		PathIterator pathIterator = curve.getPathIterator(new AffineTransform());
		// Flatness 0.05 gives many more, shorter segments than the 1.0 used for the polygons, so
		// the thin line looks smooth.
		FlatteningPathIterator iterator = new FlatteningPathIterator(pathIterator, 0.05D);

		int j = 0;

		Vector xValues = new Vector(100);
		Vector yValues = new Vector(100);
		while (false == iterator.isDone()) {
			j++;
			iterator.currentSegment(coords);
			xValues.add(String.valueOf(coords[0]));
			yValues.add(String.valueOf(coords[1]));
			iterator.next();
			if (i != 0)
				break;
		}
		double[] xs = new double[j];
		double[] ys = new double[j];
		int k = 0;
		while (k < xValues.size()) {
			try {
				xs[k] = (Double.parseDouble((String) xValues.get(k)) + this.offsetX);
				ys[k] = (Double.parseDouble((String) yValues.get(k)) + this.offsetY);
			} catch (Exception e) {
			}
			k++;
			if (i != 0)
				break;
		}
		BasePointsArray points = new BasePointsArray(xs, ys);
		BasePath path = new BasePath(points);

		BasePolyline polyline = new BasePolyline(1);
		polyline.setPath(path, 0);
		return polyline;
	}

	/**
	 * Three cubic curves are chained end to end at thirds of the width, each starting and ending
	 * at height / 2. The middle one swings across the full height, the outer ones less. With
	 * integer division a width of 20 gives joints at x = 6 and 13.
	 */
	private BasePolyline flowingWaterPolyline() {
		int i = BaseElement.abortFlag;
		double[][] curves = { { 0.0D, this.height / 2, this.width / 6, this.height / 4, this.width / 6,
				3 * this.height / 4, this.width / 3, this.height / 2 },
				{ this.width / 3, this.height / 2, this.width / 2, 0.0D, this.width / 2, this.height,
						2 * this.width / 3, this.height / 2 },
				{ 2 * this.width / 3, this.height / 2, 5 * this.width / 6, this.height / 8, 5 * this.width / 6,
						3 * this.height / 8, this.width, this.height / 2 } };

		CubicCurve2D curve = new CubicCurve2D.Double();
		AffineTransform transform = new AffineTransform();
		int j = 0;

		Vector xValues = new Vector(100);
		Vector yValues = new Vector(100);

		int k = 0;
		while (k < curves.length) {
			curve.setCurve(curves[k][0], curves[k][1], curves[k][2],
					curves[k][3], curves[k][4], curves[k][5], curves[k][6],
					curves[k][7]);

			double[] coords = new double[6];

			PathIterator pathIterator = curve.getPathIterator(transform);
			FlatteningPathIterator iterator = new FlatteningPathIterator(pathIterator, 0.05D);

			// Each curve's move entry repeats the previous curve's end point, so joints appear
			// twice in the result.
			while (false == iterator.isDone()) {
				j++;
				iterator.currentSegment(coords);
				xValues.add(String.valueOf(coords[0]));
				yValues.add(String.valueOf(coords[1]));
				iterator.next();
				if (i != 0)
					break;
			}
			k++;
			if (i != 0)
				break;
		}
		double[] xs = new double[j];
		double[] ys = new double[j];
		int m = 0;
		while (m < xValues.size()) {
			try {
				xs[m] = (Double.parseDouble((String) xValues.get(m)) + this.offsetX);
				ys[m] = (Double.parseDouble((String) yValues.get(m)) + this.offsetY);
			} catch (Exception e) {
			}
			m++;
			if (i != 0)
				break;
		}
		BasePointsArray points = new BasePointsArray(xs, ys);
		BasePath path = new BasePath(points);

		BasePolyline polyline = new BasePolyline(1);
		polyline.setPath(path, 0);
		return polyline;
	}

	/**
	 * Shows only the class name, not the box size or offsets.
	 */
	public String toString() {
		return new String("[" + getClass().getName() + " ]");
	}
}
