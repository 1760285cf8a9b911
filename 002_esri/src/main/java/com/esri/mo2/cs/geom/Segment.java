/*
 * Marks curves that serve as segments, adding no members to Curve.
 */
package com.esri.mo2.cs.geom;

public interface Segment extends Curve {}
