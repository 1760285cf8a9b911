package com.esri.mo2.cs.geom;

/** 
 * <code>SegmentCollection</code> supports collection of segment objects.
 * 
 * @see com.esri.mo2.cs.geom.Segment
 *
 */
public interface SegmentCollection extends GeometryCollection {

    /**
     * Returns an array of segment objects.
     */
    abstract public Segment[] getSegments();

    /**
     * Returns a single segment from the contained segment collection.
     */
    abstract public Segment getSegment(int index) throws ArrayIndexOutOfBoundsException;

}
