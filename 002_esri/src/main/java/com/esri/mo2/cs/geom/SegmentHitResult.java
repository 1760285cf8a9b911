package com.esri.mo2.cs.geom;

/**
 * Passes result information from a SegmentHitTest.  Reusable and externally instantiable.
 *
 * @see com.esri.mo2.cs.geom.SegmentHitTest
 * */
public class SegmentHitResult {
	/**
	 * Start of nearest segment.
	 */
	public FeaturePoint start = new FeaturePoint();
	/**
	 * End of nearest segment.
	 */
	public FeaturePoint end = new FeaturePoint();
    /**
     * Distance from point to nearest segment.
     */
	public double distance;
}
