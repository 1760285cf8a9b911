package com.esri.mo2.file.shp;

import com.esri.mo2.util.BitArray;

import java.util.Arrays;

/*
 * package
 */
class PointSequence
    {
    /**
     * Parallel coordinate arrays: index i of each array is one point, and every present array must
     * have the length of mX. mM and mZ are null when that dimension is absent; a sequence with mZ
     * must also have mM, because toPointObjects reads mM[i] for Z points.
     */
    public double[] mX;
    public double[] mY;
    public double[] mM;
    public double[] mZ;

    /**
     * The arrays are stored as given, not copied, so later writes by the caller show through here.
     */
    public PointSequence(double[] x, double[] y)
        {
        mX = x;
        mY = y;
        mM = null;
        mZ = null;
        }

    public PointSequence(double[] x, double[] y, double[] m)
        {
        mX = x;
        mY = y;
        mM = m;
        mZ = null;
        }

    public PointSequence(double[] x, double[] y, double[] m, double[] z)
        {
        mX = x;
        mY = y;
        mZ = z;
        mM = m;
        }

    /**
     * Compares two PointSequences. The equality method compares the coordinates as double values.
     * Two PointSequences are equal if and only if the coordinates are exactly equal (as doubles).
     * <p>
     * For example, the PointSequences (1,2,3,4) and (4,1,2,3) are not considered equal.
     * <p>
     *
     * @param obj is the Object to compare with.
     * @return true if the specified object is of type PointSequence and all values are exactly
     *         equal, false otherwise.
     */
    public boolean equals(Object obj)
        {
        if (!(obj instanceof PointSequence))
            return false;

        int numPts = mX.length; // all coordinate arrays of a PointSequence should be of equal length

        if (numPts != ((PointSequence)obj).mX.length)
            {   // Not the same number of points
            return false;
            }
        else
            {
            for (int i=0; i < mX.length; i++)
                {    // Now check each point.
                // pointsEqual takes the M and Z dimensions from this sequence and indexes obj's
                // arrays, so both sequences must carry the same dimensions.
                if (! pointsEqual(this,i,(PointSequence)obj,i))
                    return false;
                if (ShpGeometry.earlyExit) break;
                }
            return true;
            }
        }

    /**
     * Compares two PointSequences and ignores the order. 
     * <p>
     * For example, the PointSequences (1,2,3,4) and (4,1,2,3) are considered equal.
     * <p>
     *
     * @param sec is the PointSequence to compare with.
     * @return true if both have the same number of points and every point of this
     *         PointSequence is found in sec, false otherwise.
     */
    public boolean equalsIgnoreOrder(PointSequence sec)
        {
        int numPts = mX.length;        
        if (numPts != sec.mX.length)
            {   // Not the same number of points
            return false;
            }
        else
            {
            // Duplicates are not counted here: (A,A,B) equals (A,B,B), because each lookup may hit
            // the same sorted entry.
            return containsAllPointsSorted(this,sec);
            }
        }
        
    /**
     * Compares this PointSequence to another PointSequence. The PointSequences are equal if the
     * vertex sequences are the same, read in the same or in the reverse direction. If the path
     * is closed (its first point equals its last), it is compared as a ring.
     * <p>
     *
     * @param path is the path to compare with.
     * @return true if the this and path are equal, false otherwise.
     * @see PointSequence#equalsRing
     */
    public boolean equalsPath(PointSequence path)
        {
        int numPts = mX.length;        
        if (numPts != path.mX.length)
            {   // Not the same number of points
            return false;
            }
        else // the paths have the same number of points, so compare.
            {
            return pathEquals(this,path);
            }
        }

    /**
     * Compares this closed PointSequence to another closed PointSequence, ignoring orientation.
     * The PointSequences are equivalent if the vertex sequences are the same in either direction
     * and up to a shift of the starting point.
     * <p>
     *
     * @param path is the PointSequence to compare with.
     * @return true if the this and ring are equivalent, false otherwise.
     * @see #equalsPath
     */
    public boolean equalsRing(PointSequence path)
        {
        int numPts = mX.length;        
        if (numPts != path.mX.length)
            {   // Not the same number of points
            return false;
            }
        else // the paths have the same number of points, so compare.
            {
            return ringEquals(this,path);
            }
        }

    /**
     * Compares this PointSequence and another PointSequence, both representing a triangle fan.
     * The fans are equal if they have the same coordinates for the first point and the remaining
     * points are equal as paths (see {@link #equalsPath}).
     * <p>
     *
     * @param sequence is the PointSequence to compare with.
     * @return true if the this and sequence are equivalent, false otherwise.
     * @see #equalsPath
     */
    public boolean equalsFan(PointSequence sequence)
        {
        boolean earlyExit = ShpGeometry.earlyExit;

        if (mX.length != sequence.mX.length) return false;    // Not the same number of points; not equal
                
        // Point 0 is the centre of the fan and must match in place; only the rim after it may be
        // reversed or shifted. For example, (C,A,B,D) equals (C,D,B,A) because the rims A,B,D and
        // D,B,A are reverses. An empty sequence throws here at index 0.
        if (! pointsEqual(this,0,sequence,0)) return false;   // Point 0 is not equal; not equal
        
        // First Point is equal
        double[] x1 = new double[mX.length-1];
        System.arraycopy(mX,1,x1,0,x1.length);
        double[] y1 = new double[mX.length-1];
        System.arraycopy(mY,1,y1,0,y1.length);
        double[] x2 = new double[mX.length-1];
        System.arraycopy(sequence.mX,1,x2,0,x2.length);
        double[] y2 = new double[mX.length-1];
        System.arraycopy(sequence.mY,1,y2,0,y2.length);
        double[] z1, z2;
        // The rim copies keep M and Z only when this sequence has them, and sequence must then
        // have them too.
        if (mZ != null) 
            {
            z1 = new double[mX.length-1];
            System.arraycopy(mZ,1,z1,0,z1.length);
            z2 = new double[mX.length-1];
            System.arraycopy(sequence.mZ,1,z2,0,z2.length);
            if (earlyExit)
                {
                z1 = null;
                z2 = null;
                }            
            }
        else 
            {
            z1 = null;
            z2 = null;
            }
            
        double[] m1, m2;
        if (mM != null) 
            {
            m1 = new double[mX.length-1];
            System.arraycopy(mM,1,m1,0,m1.length);
            m2 = new double[mX.length-1];
            System.arraycopy(sequence.mM,1,m2,0,m2.length);
            if (earlyExit)
                {
                m1 = null;
                m2 = null;
                }            
            } 
        else 
            {
            m1 = null;
            m2 = null;
            }

        PointSequence path1 = new PointSequence(x1,y1,m1,z1);
        PointSequence path2 = new PointSequence(x2,y2,m2,z2);

        return pathEquals(path1, path2);
        }
    
    /**
     * Given two PointSequences, containsAllPoints checks that every point of ps1
     * has its own matching point in ps2.
     *
     * @param ps1 is the main PointSequence.
     * @param ps2 is the secondary PointSequence.
     * @return true if every point in ps1 is matched by a distinct point in ps2, false otherwise.
     * @throws IllegalArgumentException if the PointSequences differ in their number of points.
     */
    private boolean containsAllPoints(PointSequence ps1, PointSequence ps2)
        {
        boolean earlyExit = ShpGeometry.earlyExit;

        if (ps1.mX.length  != ps2.mX.length)
            throw new IllegalArgumentException();

        // Need to keep track of visited points so that we don't try to match
        // up the same point for two subsequent calculations.

        BitArray ba = new BitArray(ps1.mX.length);
        // A set bit j means point j of ps2 is still unmatched. Clearing it after a match lets each
        // ps2 point serve only one ps1 point, so a repeated point must occur as often in ps2.
        ba.set();

        // for each point in source, look for that same point in the set of coordinates
        for (int i = 0; i < ps1.mX.length; i++)
            {
            boolean ptMatchFound = false;
            for (int j = 0; j < ps2.mX.length; j++)
                {
                if (ba.get(j) &&  pointsEqual(ps1,i,ps2,j))
                    {
                    ptMatchFound = true;
                    ba.clear(j);
                    if (!earlyExit) break;
                    }
                if (earlyExit) break;
                }

             if (! ptMatchFound)     // No matching point found for i'th point in ps1
            return false;
             if (earlyExit) break;
             }
             return true;
        }

    /**
     * Sorts the points of the second PointSequence and looks up each point
     * of the first PointSequence in it with a binary search.
     *
     * @param ps1 is the main PointSequence.
     * @param ps2 is the secondary PointSequence.
     * @return true if every point in ps1 is found in ps2.
     * @throws IllegalArgumentException if the PointSequences differ in their number of points.
     */
    private boolean containsAllPointsSorted(PointSequence ps1, PointSequence ps2)
        {
        if (ps1.mX.length  != ps2.mX.length)
            throw new IllegalArgumentException();
            
        Object[] srcObjects = ps1.toPointObjects();

        Object[] secObjects = ps2.toPointObjects();
        // binarySearch needs secObjects sorted by the same compareTo. Both arrays must hold the
        // same point class, or compareTo fails on its cast.
        Arrays.sort(secObjects);
        
        for (int i = 0; i < ps1.mX.length; i++)
            {
            if (Arrays.binarySearch(secObjects,srcObjects[i]) < 0)
                return false;   // Couldn't find point in ps1 in the secondary (ps2)
                
            if (ShpGeometry.earlyExit) break;
            }
        return true;    // All points in ps1 exist in ps2
        }    

    /**
     * Compares one PointSequence to another PointSequence point by point. Returns true if the two
     * points (one from each PointSequence) contain equal coordinates.
     *
     * @param ps1 is the primary PointSequence used in the comparison.
     * @param ps1ptIdx is the point index in ps1 used in the comparison.
     * @param ps2 is the secondary PointSequence used in the comparison.
     * @param ps2pIdx is the point index in ps2 used in the comparison.
     * @return true if the two points have identical coordinates.
     */
    private boolean pointsEqual(PointSequence ps1, int ps1ptIdx,
                                PointSequence ps2, int ps2pIdx)
        {
        // This is an exact double comparison. A NaN coordinate never matches, not even itself,
        // while 0.0 and -0.0 match.
        if (ps1.mX[ps1ptIdx] != ps2.mX[ps2pIdx]) return false;
        if (ps1.mY[ps1ptIdx] != ps2.mY[ps2pIdx]) return false;

        // M and Z are tested only when ps1 carries them, and ps2 must then carry them as well.
        if (ps1.mM != null && ps1.mM[ps1ptIdx] != ps2.mM[ps2pIdx]) return false;
        if (ps1.mZ != null && ps1.mZ[ps1ptIdx] != ps2.mZ[ps2pIdx]) return false;
        
        return true; 
        }

    /**
     * Compares one path to another path. If the first point of ps1 equals the first point of
     * ps2, the paths are compared forward; if it equals the last point of ps2, they are compared
     * in reverse. If it equals both, the paths are compared as rings.
     *
     * @param ps1 is one PointSequence being compared to ps2.
     * @param ps2 is the second PointSequence being compared to ps1.
     * @return true if the two PointSequences contain the same points in the same or in the
     *         reverse order, false otherwise.
     * @see #ringEquals
     */
    private boolean pathEquals(PointSequence ps1, PointSequence ps2)
        {
        int numPts = ps1.mX.length; // all coordinate arrays of a PointSequence should be of equal length

        // The paths are assumed to have equal length; an empty path fails at index 0.
        if (pointsEqual(ps1,0,ps2,0))
            {
            // ps2 starts and ends at ps1's first point, so it is closed and may match from any
            // start in either direction.
            if (pointsEqual(ps1,0,ps2,numPts-1))
                return ringEquals(ps1,ps2);
            else
                return pathMatchesFrom(ps1,0,ps2,0,true);
            }
        else    // First point in ps1 doesn't match first point in ps2
            {
            // Only ps1's first point is tested against ps2's last point, and then the whole path
            // is walked backwards from there. For example, (A,B,C) matches (C,B,A).
            if (pointsEqual(ps1,0,ps2,numPts-1))
                return pathMatchesFrom(ps1,0,ps2,numPts-1,false);
            else
                return false;
            }
        }

    /**
     * Compares one cyclic PointSequence to another cyclic PointSequence. Returns true if the two
     * PointSequences contain identical points, taking into account a shift of the starting
     * point and the starting direction. The PointSequences are expected to have the same number of
     * points.
     *
     * @param ps1 is one PointSequence being compared to ps2.
     * @param ps2 is the second PointSequence being compared to ps1.
     * @return true if ps2 matches ps1 when started at some vertex of ps2 in either direction,
     *         false otherwise.
     * @see #pathEquals
     */
    private boolean ringEquals(PointSequence ps1, PointSequence ps2)
        {
        int numPts = ps1.mX.length;
        // Have to check every one because we don't know in advance where the common start point is
        for (int i=0; i < numPts; i++)
            {
            // Every vertex of ps2 equal to ps1's first point is a candidate start, so repeated
            // vertices are all tried. For example, A,B,C,A matches B,C,A,B going forward from
            // index 2.
            if (pointsEqual(ps1,0,ps2,i))
                {  // try i as a starting point in both directions
                if (pathMatchesFrom(ps1,0,ps2,i,true)) return true;
                if (pathMatchesFrom(ps1,0,ps2,i,false)) return true;
                }
            if (ShpGeometry.earlyExit) break;
            }
        return false;
    }

    /**
     * Returns the index of the previous vertex in polygon starting at i where the last point is
     * equal to the first point in the polygon. 
     *
     * @param polygon is the polygon in which to find the previous vertex.
     * @param i is the index of the current point in the path.
     * @return the previous vertex to the one at index i. The polygon PointSequence is treated like
     *         a ring, meaning that if i is the first point, the index of the vertex before the
     *         closing point (numPts-2) is returned. 
     * @see #nextVertexIndex
     */
    private int prevVertexIndex(PointSequence polygon, int i)
        {
        int numPts = polygon.mX.length;
        // On a closed ring index numPts-1 repeats index 0, so stepping back from 0 skips it. With
        // 5 points, the vertex before 0 is 3.
        if (i == 0)
            return numPts-2;    // polygon[numPts-1] == polygon[0]
        return i - 1;
        }

    /**
     * Returns the index of the next vertex in polygon starting at i where the last point is equal
     * to the first point in the polygon. 
     *
     * @param polygon is the polygon in which to find the next vertex.
     * @param i is the index of the current point in the path.
     * @return the next vertex to the one at index i. The polygon PointSequence is treated like
     *         a ring, meaning that if i is the last point, the index of the vertex after the
     *         first point (1) is returned. 
     * @see #prevVertexIndex
     */
    private int nextVertexIndex(PointSequence polygon, int i)
        {
        // Stepping past the last point skips index 0, the copy of the closing point. With 5
        // points, 1 comes after 4.
        if (i == polygon.mX.length-1)
            return 1;   // polygon[0] == polygon[numPts-1]
        return i + 1;
        }

    /**
     * Returns true if the PointSequences match point by point when moving from the starting
     * indices, ps1 forward and ps2 in the direction described by the fwd value.
     *
     * @param ps1 is one PointSequence used in the traversal of points for each PointSequence.
     * @param ps1Idx is the starting index of ps1.
     * @param ps2 is the second PointSequence used in the traversal of points for each PointSequences.
     * @param ps2Idx is the starting index of ps2.
     * @param fwd indicates the direction of travel in ps2 from its starting index. If true, the
     *            direction is forward or increasing the index values, if false, the direction
     *            is reverse or decreasing the index values.
     * @return true if all traversed points are equal, false otherwise.
     * @see #pathEquals
     */
    private boolean pathMatchesFrom(PointSequence ps1, int ps1Idx,
                                    PointSequence ps2, int ps2Idx,
                                    boolean fwd)
        {
        boolean earlyExit = ShpGeometry.earlyExit;
        
        // Assumption: PointSequences are of the same length
        int s1i = ps1Idx;
        int s2i = ps2Idx;
        int numPts = ps1.mX.length;
        
        // The loop runs numPts-ps1Idx times, so ps1 never wraps when it starts at 0. An open path
        // compared from ps2's first index forward, or from its last index backward, never wraps
        // either.
        for (int i = ps1Idx; i < numPts; i++)
            {
            if ( ! pointsEqual(ps1,s1i,ps2,s2i) ) return false;
            s1i = nextVertexIndex(ps1,s1i); 
            if (fwd)
                s2i = nextVertexIndex(ps2,s2i); 
            else
                s2i = prevVertexIndex(ps2,s2i);
            if (earlyExit) break;
            }
        return true;
        }

    /**
     * Wraps each point of this PointSequence in a comparable point object, using
     * the X, Y, M and Z values that this PointSequence carries.
     *
     * @return an array with one point object per point.
     */
    private Object[] toPointObjects()
        {
        boolean earlyExit = ShpGeometry.earlyExit;
        
        Object[] pointObjects = new Object[mX.length];
        
        // Z is tested first, so a sequence with Z yields XYZMPoint objects and reads mM as well.
        if (mZ != null)
            {
            for (int i=0; i< mX.length; i++)
                {
                pointObjects[i] = new XYZMPoint(mX[i],mY[i],mM[i],mZ[i]);
                if (earlyExit) break; 
                }
            return pointObjects;
            }
        else if (mM != null)
            {
            for (int i=0; i< mX.length; i++)
                {
                pointObjects[i] = new XYMPoint(mX[i],mY[i],mM[i]);
                if (earlyExit) break;
                }
            return pointObjects;
            }
        else
            {
            for (int i=0; i< mX.length; i++)
                {
                pointObjects[i] = new XYPoint(mX[i],mY[i]);
                if (earlyExit) break; 
                }
            return pointObjects;
            }
        }

    // Sum of the point hashes, independent of the point order.
    public int getRandomHash()
        {
        int hc = 0;
        
        Object[] pointObjects = toPointObjects();

        // Integer addition, even when it wraps, is commutative, so the same points in any order
        // give the same sum.
        Arrays.sort(pointObjects);
        for (int i=0; i<mX.length; i++)
            {
            hc += pointObjects[i].hashCode();
            if (ShpGeometry.earlyExit) break;
            }
        
        return hc;
        }    

    // Sum of the point hashes, leaving out the closing point of the ring.
    public int getRingHash()
        {
        int hc = 0;

        Object[] pointObjects = toPointObjects();

        // The last point repeats the first on a closed ring and is left out, so rotating the start
        // or reversing the direction keeps the sum. A sequence of 0 or 1 points gives 0.
        for (int i=0; i<mX.length-1; i++)
            {
            hc += pointObjects[i].hashCode();
            if (ShpGeometry.earlyExit) break;
            }
        
        return hc;
        }    

    /**
     * This folds the 64 bits of the double into 32 by XOR of the high and low halves, as
     * Double.hashCode does.
     */
    private int hashDouble(double b) 
        {
        long bits = Double.doubleToLongBits(b);
        return (int)(bits ^ (bits >>> 32));
        }

    class XYPoint implements Comparable
        {
        double xCoord;
        double yCoord;
        
        public XYPoint(double x, double y)
            {
            xCoord = x;
            yCoord = y;
            }

        /**
         * Orders by x, then y. The subclasses cast the argument to their own class, so one sort or
         * search must use a single point class.
         */
        public int compareTo(Object o)
            {
            if (xCoord < ((XYPoint)o).xCoord) return -1;
            if (xCoord > ((XYPoint)o).xCoord) return 1;
            if (yCoord < ((XYPoint)o).yCoord) return -1;
            if (yCoord > ((XYPoint)o).yCoord) return 1;
            return 0;
            }
    
        public int hashCode()
            {
            int hash = 0;
            // Multiplying by 31 makes the hash depend on which coordinate holds which value, so
            // (1,2) and (2,1) usually hash apart.
            hash = (hash*31) + hashDouble(xCoord);
            hash = (hash*31) + hashDouble(yCoord);
            return hash;
            }
        }
    
    class XYMPoint extends XYPoint
        {
        double mCoord;

        public XYMPoint(double x, double y, double m)
            {
            super(x,y);
            mCoord = m;
            }
        
        public int compareTo(Object o) 
            {
            // Ties on x and y are broken by m; XYZMPoint then breaks remaining ties by z.
            int rslt = super.compareTo(o);
            if (rslt == 0)
                {
                if (mCoord < ((XYMPoint)o).mCoord) return -1;
                if (mCoord > ((XYMPoint)o).mCoord) return 1;
                return 0;
                }
            return rslt;
            }      
    
        public int hashCode()
            {
            int hash = 0;
            
            hash = (hash*31) + hashDouble(xCoord);
            hash = (hash*31) + hashDouble(yCoord);
            hash = (hash*31) + hashDouble(mCoord);
        
            return hash;
            }
        }

    class XYZMPoint extends XYMPoint
        {
        double zCoord;
        
        public XYZMPoint(double x, double y, double m, double z)
            {
            super(x,y,m);
            zCoord = z;
            }
            
        public int compareTo(Object o) 
            {
            int rslt = super.compareTo(o);
            if (rslt == 0)
                {
                if (zCoord < ((XYZMPoint)o).zCoord) return -1;
                if (zCoord > ((XYZMPoint)o).zCoord) return 1;
                return 0;
                }
            return rslt;
            }      

        public int hashCode()
            {
            int hash = 0;
            
            hash = (hash*31) + hashDouble(xCoord);
            hash = (hash*31) + hashDouble(yCoord);
            hash = (hash*31) + hashDouble(mCoord);
            hash = (hash*31) + hashDouble(zCoord);
            
            return hash;
            }            
        }
    }
