package com.esri.mo2.cs.geom;

/**
 * Defines a single function whereby a caller can determine if a point lies close
 * enough to an internally contained segment boundary.
 * @see com.esri.mo2.cs.geom.SegmentHitResult
 * */
public interface SegmentHitTest {

	/**
	 * Result details go into the caller-supplied hitResult, which may be reused between calls.
	 */
	public boolean segmentHitTest(Point p, double tolerance, SegmentHitResult hitResult);
}
