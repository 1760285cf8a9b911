package com.esri.mo2.cs.geom;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;

/**
 * Cloneable lets callers copy a transform before changing it through translate or scale.
 */
public interface Transform extends Cloneable {

	/**
	 * Redeclared public because Object.clone is protected and could not be called from other
	 * packages.
	 */
	public Object clone();

    /**
     * Returns an AffineTransform that has the same effect as this Transform.
     */
	public AffineTransform toAffine();

    /**
     * Translates and returns the resulting Transform.
     */
	public Transform translate(double dx, double dy);

    /**
     * Scales and returns the resulting Transform.
     */
	public Transform scale(double scale);

    /**
     * Creates and returns an inverse Transform object.
     */
	public Transform inverse() throws NoninvertibleTransformException;

    /**
     * Transforms the given Envelope.
     */
	public Envelope transform(Envelope env);

    /**
     * Maps a single Point using this Transform.
     * @param pto source <code>Point</code>.
     * @param ptTo <code>Point</code> receiving the result.
     */
	public Point transform(Point pto, Point ptTo);

    /**
     * Takes the source distance and translates to the same length in the transformed map
     * coordinate system.
     */
	public double distance(double distance);

    /**
     * Returns the scale of this Transform.
     */
	public double getScale();

    /**
       Returns the translate along the X axis.
     */
	public double getTranslateX();

	/**
       Returns the translate along the Y axis.
	 */
	public double getTranslateY();


} //interface Transform
