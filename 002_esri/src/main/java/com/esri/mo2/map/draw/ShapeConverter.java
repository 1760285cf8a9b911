package com.esri.mo2.map.draw;

import com.esri.mo2.cs.geom.FeatureGeometry;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;

/**
 * The outline of a geometry carried into pixel space by a world-to-pixel transform, ready to
 * fill or stroke on a graphics context whose transform is the identity.
 */
public class ShapeConverter extends Path2D.Double {

	private ShapeConverter(FeatureGeometry geometry, AffineTransform worldToPixel) {
		// The geometry is itself a Shape in world coordinates; its path iterator keeps the
		// rings (with their holes) and paths apart.
		super(geometry, worldToPixel);
	}

	/**
	 * Returns the outline of the geometry in pixel space.
	 */
	public static ShapeConverter fromGeometry(FeatureGeometry geometry, AffineTransform worldToPixel) {
		return new ShapeConverter(geometry, worldToPixel);
	}

	public static Shape toShape(FeatureGeometry geometry, AffineTransform worldToPixel) {
		return fromGeometry(geometry, worldToPixel);
	}
}
