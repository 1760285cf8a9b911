package com.esri.mo2.cs.geom;

import com.esri.mo2.cs.geod.PointTransformer;
import com.esri.mo2.util.FloatingPointCompare;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * A set of isolated points backed by a PointCollection. Its boundary is empty, so relations are
 * settled point by point, usually after an envelope quick test. Per the code's own comments, a
 * point classified against another geometry gets 1 on its boundary, 2 outside it and 6 in its
 * interior. For whole geometries, 3 is what the cross predicates test for and 0 is what
 * clem_insideEnvelope tests for.
 */
public class BaseMultiPoint implements MultiPoint, Externalizable
{
    // backing collection
    PointCollection pointCollection;

    //constructors
    public BaseMultiPoint() {}

	// 외부(디스크)에 객체 쓰는 메소드
    public void writeExternal(ObjectOutput out) throws IOException
    {
        // The layout is four envelope doubles (x, y, width, height), then the x array, then the y
        // array. readExternal must read them back in exactly this order.
        Envelope env = this.getEnvelopeByRef();
        out.writeDouble(env.getX());
        out.writeDouble(env.getY());
        out.writeDouble(env.getWidth());
        out.writeDouble(env.getHeight());

        double [] xs = pointCollection.getXByRef();
        double [] ys = pointCollection.getYByRef();
        out.writeObject(xs);
        out.writeObject(ys);
    }

	// 외부(디스크)로 부터 읽어드리는 메소드
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        // Reads mirror writeExternal field for field, so changing either side alone breaks every
        // stored stream.
        double x = in.readDouble();
        double y = in.readDouble();
        double width = in.readDouble();
        double height = in.readDouble();
        Envelope env = new Envelope(x, y, width, height);
        double [] xs = (double [])in.readObject();
        double [] ys = (double [])in.readObject();
        // The stored envelope is handed to the new collection together with the arrays.
        pointCollection = new BasePointsArray(xs, ys, env);
    }

	// 이 클래스로 구현해서 사용하는 메소드
    // 구현된 메소드 - java.awt.Shape 인터페이스
    /**
     * Returns an integer Rectangle that completely encloses the Shape.
     * Note that there is no guarantee that the returned Rectangle is
     * the smallest bounding box that encloses the Shape, only that
     * the Shape lies entirely within the indicated Rectangle.  The
     * returned Rectangle might also fail to completely enclose the
     * Shape if the Shape overflows the limited range of the integer
     * data type.  The width and height of the returned Rectangle
     * will be zero if this Shape is empty.
     * @return an integer <code>Rectangle</code> that completely encloses the Shape.
     * @see #getBounds2D
     */
    // java.awt.Shape.getBounds() 동일
    public final Rectangle getBounds()
    {
        return this.pointCollection.getEnvelope().getBounds();
    }

    /**
     * Returns a high precision bounding Rectangle that completely encloses
     * the Shape.  The Rectangle might overlap the boundary of the actual
     * Shape.  Note that there is no guarantee that the returned Rectangle
     * is the smallest bounding box that encloses the Shape, only that
     * the Shape lies entirely within the indicated Rectangle.  If this
     * Shape is empty, then the width and height of the returned Rectangle
     * are negative.  To check if the Shape surrounds some coordinates,
     * use contains() or intersects()
     * @return a high precision <code>Rectangle</code> that completely encloses
     *                          the Shape.
     * @see #getBounds
     */
    // java.awt.Shape.getBounds2D() 동일
    public final Rectangle2D getBounds2D()
    {
        return this.pointCollection.getEnvelope().getBounds2D();
    }

    /**
     * Tests if the interior of the Shape intersects the interior of a
     * specified Rectangle.  The rectangle specified is
     * {@link Rectangle2D} class and represents a rectangular area using high precision coordinates.
     * The rectangle might overlap the boundary of the actual Shape.
     * @param   x,&nbsp;y,&nbsp;w,&nbsp;h  the coordinates of the specified rectangular area
     * @return  <code>true</code> if the interior of the <code>Shape</code>
     *                and the interior of the rectangular area intersect, or are
     *                both highly likely to intersect and intersection calculations
     *                would be too expensive to perform; <code>false</code> otherwise.
     * @see #intersects(double, double, double, double)
     */
    // java.awt.Shape.intersects(double x,double y,double w,double h) 구현(동일)
    public final boolean intersects(double x, double y, double w, double h)
    {
        // True when at least one point is not disjoint from the rectangle, not merely when the two
        // envelopes overlap.
        return !clem_disjointEnvelope(new Envelope(x, y, w, h));
    }

    /**
     * Tests if the interior of the Shape intersects the interior of a
     * specified Rectangle.  This method might conservatively return
     * true when:
     * <ul>
     * <li> there is a high probability that the Rectangle and the Shape
     *                  intersect, but
     * <li> the calculations to accurately determine this intersection
     *                  are prohibitively expensive.
     * </ul>
     * This means that for some Shapes this method might
     * return true even though the rectangle does not intersect
     * the Shape.
     * The <code>intersect</code> method does not detect whether
     * the rectangle is completely enclosed by the shape.
     * @return  <code>true</code> if the interior of the <code>Shape</code>
     *          and the interior of the specified <code>Rectangle</code>
     *          intersect, or are both highly likely to intersect
     *          and intersection calculations would be too expensive to perform;
     *          <code>false</code> otherwise.
     * @see #intersects(double, double, double, double)
     */
    // java.awt.Shape.intersects(Rectangle2D r2d) 구현(동일)
    public final boolean intersects(Rectangle2D r2d)
    {
        return intersects(r2d.getX(), r2d.getY(), r2d.getWidth(), r2d.getHeight());
    }

    // Envelope 구하는 메소드
    public Envelope getEnvelope()
    {
        return this.pointCollection.getEnvelope();
    }

    public Envelope getEnvelopeByRef()
    {
        return this.pointCollection.getEnvelopeByRef();
    }

    public Envelope getEnvelope(Envelope envelope)
    {
        return this.pointCollection.getEnvelope(envelope);
    }



    //
    public Object clone()
    {
        //clone the pointcollection
        BaseMultiPoint bmp = null;
        // If super.clone throws, the exception is swallowed and null is returned, so warp and clip
        // then hand back null.
        try
        {
            bmp = (BaseMultiPoint) super.clone();
            // The collection is cloned too, so the copy's points can change without touching this
            // one.
            bmp.pointCollection = (PointCollection)pointCollection.clone();
        }
        catch (CloneNotSupportedException e)
        {
        }
        return bmp;

    }

    public void apply(PointApplicator pa)
    {
        // Changes this geometry's own points in place.
        PointCollection pointcollection = getPoints();
        pointcollection.apply(pa);
    }

    public FeatureGeometry warp(PointTransformer pt)
    {
        // Works on a copy: this geometry stays unchanged and the warped points go into the clone's
        // collection.
        BaseMultiPoint bmp = (BaseMultiPoint) clone();
        bmp.apply(pt.getApplicator());
        return bmp;
    }


    /**
     * Stores the given collection itself, so changes made through either reference are seen by
     * both.
     */
    public BaseMultiPoint(PointCollection pointCollection)
    {
        this.pointCollection = pointCollection;
    }

    public int size()
    {
        return pointCollection.size();
    }

    public Point getPoint(int index)
    {
        return pointCollection.getPoint(index);
    }

    public PointCollection getPoints()
    {
        return pointCollection;
    }

    public void setPoints(PointCollection pc)
    {
        pointCollection = pc;
    }


    public double distanceSqToPoint(double x, double y)
    {
        // An empty collection leaves Double.MAX_VALUE as the result. The loop bound comes from the
        // x array, and the y array is read at the same indices.
        double distanceSq = Double.MAX_VALUE;
        double[] px = pointCollection.getXByRef();
        double[] py = pointCollection.getYByRef();
        for (int i = 0; i < px.length; i++)
        {
            double delX = px[i] - x;
            double delY = py[i] - y;
            double mDistanceSq = delX * delX + delY * delY;
            if (mDistanceSq < distanceSq)
            {
                distanceSq = mDistanceSq;
                // Nothing can beat zero, so the scan stops at an exact hit.
                if (distanceSq == 0.0)
                    break;
            }
        }
        return (distanceSq);
    }

    /**
     * Double dispatch: g2 picks the routine that measures against a MultiPoint.
     */
    public double distanceSqTo(FeatureGeometry g2)
    {
        return (g2.distanceSqToMultiPoint(this));
    }

    /**
     * @return the minimum distance squared between this MultiPoint and the
     * candidate Envelope
     */
    public double distanceSqToEnvelope(Envelope env)
    {
        double distanceSq = Double.MAX_VALUE;
        double[] px = pointCollection.getXByRef();
        double[] py = pointCollection.getYByRef();
        for (int i = 0; i < px.length; i++)
        {
            double d = env.distanceSqToPoint(px[i], py[i]);
            if (d < distanceSq)
                distanceSq = d;
        }
        return (distanceSq);
    }

    public double distanceSqToMultiPoint(MultiPoint mp)
    {
        double distanceSq = Double.MAX_VALUE;
        double[] x0s = pointCollection.getXByRef();
        double[] y0s = pointCollection.getYByRef();
        // A point's distance to mp's envelope never exceeds its distance to any point of mp, so it
        // is a lower bound.
        Envelope mpEnv = mp.getEnvelopeByRef();
        for (int i = 0; i < x0s.length; i++)
        {
            double envelopeDistanceSq = mpEnv.distanceSqToPoint(x0s[i], y0s[i]);
            // Skip the exact scan of mp when even the bound cannot improve the best so far. For
            // example, with a best of 4.0, a point at envelope distance 9.0 cannot give anything
            // smaller.
            if (envelopeDistanceSq >= distanceSq)
                continue;
            double d = mp.distanceSqToPoint(x0s[i], y0s[i]);
            if (d < distanceSq)
                distanceSq = d;
        }
        return (distanceSq);
    }

    public double distanceSqToPolygon(Polygon poly)
    {
        return (poly.distanceSqToMultiPoint(this));
    }


    public double distanceSqToPolyline(Polyline pl)
    {
        return (pl.distanceSqToMultiPoint(this));
    }



    /**
     *  geometry methods
     */
    public Geometry getGeometry(int i)
    {
        return this.getPoint(i);
    }

    public PathIterator getPathIterator(AffineTransform at)
    {
        return new BaseMultiPointIterator(at, this);
    }

    /**
     * Flatness is ignored because points have no curves to flatten.
     */
    public PathIterator getPathIterator(AffineTransform at, double flatness)
    {
        return new BaseMultiPointIterator(at, this);
    }

    public boolean contains(double x, double y)
    {
        return clem_containPoint(x, y);
    }

    public boolean contains(Point2D p)
    {
        return clem_containPoint(p.getX(), p.getY());
    }

    /**
     * Always false: a set of points encloses no area.
     */
    public final boolean contains(double x, double y, double w, double h)
    {
        return false;
    }

    public final boolean contains(Rectangle2D r)
    {
        return false;
    }

    // Build a Polygon buffer around the MultiPoint
    public final Polygon buffer(double radius, double tolerance)
    {
        // central angle per side so that the chord stays within the tolerance of the circle:
        //      theta = 2 * acos( 1 - tolerance / radius )
        double theta = 2. * Math.acos(1 - tolerance / radius);
        //number of polygon vertices is
        int pointCount = pointCollection.size();
        // Worked numbers: with tolerance/radius = 0.5, acos(0.5) is pi/3, so theta is 2pi/3 and n
        // = ceil(3) + 1 = 4 vertices 90 degrees apart. A tolerance of 0 makes theta 0 and the
        // quotient infinite; the int cast saturates at Integer.MAX_VALUE and the + 1 wraps
        // negative, so the check below sets n to 3. A tolerance of twice the radius gives theta =
        // 2pi and n = 2, and a larger or negative one gives NaN, whose cast is 0. Both also end at
        // 3.
        int n = (int) Math.ceil(2. * Math.PI / theta) + 1;
        if (n <= 2)
            n = 3;
        // One extra slot lets the last vertex repeat the first and close the ring.
        int nPlus1 = n + 1;
        // Create a "circle" to translate
        // create points
        double[] tx = new double[nPlus1];
        double[] ty = new double[nPlus1];
        // Each vertex is the previous one rotated by delTheta about the origin with one fixed
        // cos/sin pair, so the circle is centred at (0, 0) and starts at (radius, 0).
        double delTheta = 2. * Math.PI / (double) (n);
        double costh = Math.cos(delTheta);
        double sinth = Math.sin(delTheta);
        tx[0] = radius;
        ty[0] = 0.;
        for (int i = 1; i < n; i++)
        {
            tx[i] = tx[i - 1] * costh - ty[i - 1] * sinth;
            ty[i] = tx[i - 1] * sinth + ty[i - 1] * costh;
        }
        // Rounding accumulates over the rotations, so the closing vertex is copied from the first
        // rather than computed, which keeps the ring exactly closed.
        tx[n] = tx[0];
        ty[n] = ty[0];
        //--------------------
        BasePolygon poly;
        // The circle is built before the count is checked, so an empty MultiPoint still builds it
        // and then returns null.
        switch (pointCount)
        {
            case 0:
                return null;
            case 1:
            {
                // A single point needs no union: the circle is shifted onto it in place and used
                // directly as the exterior ring.
                double x = pointCollection.getXAt(0);
                double y = pointCollection.getYAt(0);
                for (int i = 0; i < nPlus1; i++)
                {
                    tx[i] += x;
                    ty[i] += y;
                }
                poly = new BasePolygon(1);
                poly.setExteriorRing(new BaseRing(new BasePointsArray(tx, ty)), 0);
                return poly;
            }
            default:
            {
                BaseRing ring = new BaseRing(new BasePointsArray(tx, ty));
                Area poly2 = new Area();
                double dx, dy;
                // The previous position starts at the origin because the template circle is
                // centred there. Each pass moves the same ring by the difference to the next point
                // instead of rebuilding it.
                double xPrev = 0.;
                double yPrev = 0.;
                for (int i = 0; i < pointCount; i++)
                {
                    dx = pointCollection.getXAt(i);
                    dy = pointCollection.getYAt(i);
                    ring.translate(dx - xPrev, dy - yPrev);
                    xPrev = dx;
                    yPrev = dy;
                    // java.awt.geom.Area builds its own geometry from the shape when it is
                    // constructed, so later translations of the shared ring do not move circles
                    // already in the union.
                    poly2.add(new Area(ring));
                }
                // When circles do not overlap, the union holds separate pieces, and all of them go
                // into one BasePolygon.
                poly = new BasePolygon(poly2);
            }
        }
        return poly;
    }

    public void translate(double x, double y)
    {
        pointCollection.translate(x, y);
    }

    public boolean hitTest(Point point, double tolerance, HitResult hitResult)
    {
        // Each point is its own part, so the part index is the hit point's index.
        if (pointCollection.hitTest(point, tolerance, hitResult))
        {
            // fill out part information
            hitResult.partIndex = hitResult.pointIndex;
            return true;
        }
        else
        {
            return false;
        }
    }

    public ClementiniGeometry clem_getBoundary()
    {
        return EmptyGeometry.getInstance();
    }//Boundary is empty for a MultiPoint.

    public boolean clem_disjointPolygon(Polygon other)
    {
        Envelope clmEnv0 = new Envelope();
        // early quick out test #1
        if (clem_disjointEnvelope(other.getEnvelope(clmEnv0)))
            return true;
            // fine test
        else
        {
            Point p0 = new Point();
            PointCollection pc0 = getPoints();
            Ring[] rs = other.getExteriorRings();
            for (int i = 0; i < rs.length; i++)
            {
                boolean innerRingsDone = false;
                Ring[] innerRings = null;
                rs[i].getEnvelope(clmEnv0);
                PointIterator iter = pc0.iterator();
                // hasNext is asked only once. After that the loop runs on the value nextPoint
                // returns, and the body reads p0 right after that call.
                for (boolean hasPoints = iter.hasNext(); hasPoints;)
                {
                    hasPoints = iter.nextPoint(p0);
                    // A point outside the ring's envelope can still lie on the ring only if it
                    // sits on the envelope's edge, so only that case is tested against the ring
                    // itself.
                    if (!clmEnv0.clem_containPoint(p0))
                    {
                        if (clmEnv0.clem_touchPoint(p0.x, p0.y) && rs[i].clem_touchPoint(p0.x, p0.y))
                            return false;
                        continue;
                    }
                    switch (rs[i].clem_relatePoint(p0.x, p0.y))
                    {
                        case 1:
                            // if the point is on the boundary - intersecting the polygon boundary
                            return false;

                        case 6:
                            // Holes are fetched at most once per exterior ring, and only when some
                            // point falls in that ring's interior.
                            if (!innerRingsDone)
                            {
                                // need to check inner rings at most once per computation
                                innerRings = other.getInteriorRings(rs[i]);
                                innerRingsDone = true;
                            }
                            if (innerRings == null)
                                // no inner rings - the point intersects the polygon interior
                                return false;
                                // else, let's check the inner rings
                            else
                            {
                                // An empty hole array is handled here because the loop below would
                                // never reach its last-hole check. The break after it would
                                // otherwise treat the point as lying in a hole.
                                if (innerRings.length == 0)
                                    return false;
                                for (int r = 0; r < innerRings.length; r++)
                                {
                                    Envelope holeEnv = new Envelope();
                                    innerRings[r].getEnvelope(holeEnv);
                                    // A point inside a hole misses the polygon. break leaves the
                                    // hole loop, and the switch then moves on to the next point.
                                    if (holeEnv.contains(p0) && innerRings[r].clem_containPoint(p0.x, p0.y))
                                        // the points is contained in the inner ring tested,
                                        //   so we have to try with the next point
                                        break;
                                    // The point is known to be in the polygon interior only after
                                    // every hole has been tried and none contains it.
                                    if (r == innerRings.length - 1)
                                        // we arrived to the last inner ring
                                        //  but the point is not inside it
                                        // so, this point intersects the polygon
                                        return false;
                                }
                            }
                            break;
                        default:
                            break; // the point doesn't belong to the exterior ring, so, we have to test other exterior rings
                    }
                }
            }
            // if all the point tested doesn't intersect
            // then the MultiPoint and the Polygon are disjoint
            return true;
        }
    }

    public boolean clem_disjoint(ClementiniGeometry other)
    {
        return other.clem_disjointMultiPoint(this);
    }

    public boolean clem_disjointPoint(double x, double y)
    {
        // early quick out test nr. 1
        if (getEnvelopeByRef().clem_disjointPoint(x, y))
            return true;
            // fine test
        else
        {
            Point p0 = new Point();
            PointCollection pc0 = getPoints();
            PointIterator iter = pc0.iterator();
            // Coordinates match within FloatingPointCompare.eq on each axis, unlike the sorted
            // lookups, which rely on Point's compareTo.
            for (boolean hasPoints = iter.hasNext(); hasPoints;)
            {
                hasPoints = iter.nextPoint(p0);
                // if two MPs are in the same place then they are non-disjoint !!!!!
                if (FloatingPointCompare.eq(p0.x, x) && FloatingPointCompare.eq(p0.y, y))
                    return false;
            }
            // if all the point tested doesn't intercect
            // then the two MultiPoint are disjoint
            return true;
        }
    }

    public boolean clem_disjointMultiPoint(MultiPoint other)
    {
        // early quick out test
        if (getEnvelopeByRef().clem_disjointEnvelope(other.getEnvelopeByRef()))
            return true;
        // other's points are sorted once so that each of this geometry's points can be found by
        // binary search: n lookups of log m each instead of n times m comparisons. Arrays.sort on
        // objects needs Point to be Comparable, and binarySearch is only correct on an array
        // sorted by that same ordering.
        Point[] sortedPoints = other.getPoints().getPoints();
        java.util.Arrays.sort(sortedPoints);
        PointCollection thisPC = this.getPoints();
        // whichever way, fine test
        Point temp = new Point();
        for (int i = 0; i < thisPC.size(); i++)
        {
            thisPC.getPoint(i, temp);
            // A non-negative index means Point's compareTo found an equal point.
            if (java.util.Arrays.binarySearch(sortedPoints, temp) >= 0)
                // two equal points found, so
                // they are non-disjoint !!!!!
                return false;
        }

        // if all the point tested doesn't intercect then the two MultiPoint are disjoint
        return true;
    }

    public boolean clem_disjointPolygonBoundary(Polygon other)
    {
        // The result becomes true only when some point is off every ring boundary (2 or 6) and no
        // point lies on one. A point on any ring ends the scan with false, and empty rings or
        // points leave the result false.
        boolean result = false;
        // early quick out test
        if (getEnvelopeByRef().clem_disjointEnvelope(other.getEnvelopeByRef()))
            return true;
        else
        {
            Ring[] rs = other.getRings();
            PointCollection pc0 = getPoints();
            double[] mpX = pc0.getXByRef();
            double[] mpY = pc0.getYByRef();
            for (int i = 0; i < rs.length; i++)
                for (int j = 0; j < mpX.length; j++)
                {
                    switch (rs[i].clem_relatePoint(mpX[j], mpY[j]))
                    {
                        case 1:
                            return false;
                        case 2:
                        case 6:
                            // a point off the boundary; any point on a boundary still makes them non-disjoint
                            result = true;
                            break;
                    }

                }
        }
        return result;
    }

    public boolean clem_disjointPolyline(Polyline other)
    {
        Path[] paths;
        // early quick out test
        if (getEnvelopeByRef().clem_disjointEnvelope(other.getEnvelopeByRef()))
            return true;
        else if (other.clem_disjointEnvelope(getEnvelopeByRef()))
            return true;
        else
        {
            // take the paths of the given polyline and test its single path against the points of this MultiPoint
            paths = other.getPaths();
            PointCollection pc0 = getPoints();
            double[] mpX = pc0.getXByRef();
            double[] mpY = pc0.getYByRef();
            for (int i = 0; i < paths.length; i++)
            {
                // A path whose envelope misses this geometry's envelope cannot hold any of its
                // points.
                if (getEnvelopeByRef().clem_disjointEnvelope(paths[i].getEnvelopeByRef()))
                    continue;
                for (int j = 0; j < mpX.length; j++)
                {
                    // A boundary hit (1) or an interior hit (6) on any path means the geometries
                    // meet.
                    switch (paths[i].clem_relatePoint(mpX[j], mpY[j]))
                    {
                        case 1:
                        case 6:
                            return false;
                        case 2:
                            break;
                    }
                }
            }
            return true;
        }
    }

    public boolean clem_disjointEnvelope(Envelope other)
    {
        Point p;
        if (getEnvelopeByRef().clem_disjointEnvelope(other))
            return true;
        p = new Point();
        PointIterator iter = getPoints().iterator();
        for (boolean hasPoints = iter.hasNext(); hasPoints;)
        {
            hasPoints = iter.nextPoint(p);
            // One point touching or inside other is enough for non-disjoint. An empty collection that
            // gets past the envelope test counts as disjoint.
            if (!other.clem_disjointPoint(p.x, p.y))
                return false;
        }
        return true;
    }

    /**
     * Touch holds when at least one point lies on the polygon's boundary (an exterior ring or a
     * hole's edge) and no point lies in its interior. Points inside a hole count as outside.
     */
    public boolean clem_touchPolygon(Polygon other)
    {
        // early quick out test
        boolean result = false;
        Envelope clmEnv0 = new Envelope();
        // Here the quick-out is the exact point-versus-envelope test, which already walks all
        // points.
        if (clem_disjointEnvelope(other.getEnvelope(clmEnv0)))
            return false;
            // fine test
        else
        {
            Point p0 = new Point();
            PointCollection pc0 = getPoints();
            Ring[] rs = other.getExteriorRings();
            for (int i = 0; i < rs.length; i++)
            {
                Ring[] innerRings = null;
                boolean innerRingsDone = false;
                rs[i].getEnvelope(clmEnv0);
                PointIterator iter = pc0.iterator();
                // The label lets the hole checks jump straight to the next point.
                points:
                for (boolean hasPoints = iter.hasNext(); hasPoints;)
                {
                    hasPoints = iter.nextPoint(p0);
                    if (clmEnv0.clem_disjointPoint(p0))
                        continue; // quick out
                    switch (rs[i].clem_relatePoint(p0.x, p0.y))
                    {
                        case 6: // we need to test the interior of the holes too.
                            if (!innerRingsDone)
                            {
                                innerRings = other.getInteriorRings(rs[i]);
                                innerRingsDone = true;
                            }
                            if (innerRings == null) // no inner rings, the point is in the interior
                                return false;
                                // else, we have to test against holes too...
                            for (int r = 0; r < innerRings.length; r++)
                            {
                                Envelope holeEnv = new Envelope();
                                innerRings[r].getEnvelope(holeEnv);
                                if (!holeEnv.clem_disjointPoint(p0.x, p0.y))
                                    switch (innerRings[r].clem_relatePoint(p0.x, p0.y))
                                    {
                                        // A hole's boundary is part of the polygon's boundary.
                                        case 1:
                                            // the point is on the boundary of a hole
                                            result = true;
                                            continue points;
                                        case 6:
                                            // the point is inside a hole, go on with the next point
                                            continue points;
                                    }
                            }
                            // the point is in the polygon interior and in no hole
                            return false;
                        case 2:
                            break; // leaves the switch too
                        case 1:
                            result = true;
                    }
                }
            }
            return result;
        }
    }

    public boolean clem_touch(ClementiniGeometry other)
    {
        return other.clem_touchMultiPoint(this);
    }

    public boolean clem_touchMultiPoint(MultiPoint other)
    {
        return false;
    }

    public boolean clem_touchPoint(double x, double y)
    {
        return false;
    }

    public boolean clem_touchPolyline(Polyline other)
    {
        // Touch with a polyline needs some point on a path boundary (1) and none in any path
        // interior (6).
        boolean result = false;
        if (getEnvelopeByRef().clem_disjointEnvelope(other.getEnvelopeByRef()))
            return false;
        Path[] paths = other.getPaths();
        PointCollection mpPC = getPoints();
        double[] mpX = mpPC.getXByRef();
        double[] mpY = mpPC.getYByRef();
        for (int i = 0; i < mpX.length; i++)
        {
            // Once a path reports 1 for this point, the remaining paths are not checked for it, so
            // an interior hit on a later path cannot make the result false.
            pathLoop:
            for (int j = 0; j < paths.length; j++)
                switch (paths[j].clem_relatePoint(mpX[i], mpY[i]))
                {
                    case 1:
                        result = true;
                        // because "touch" is true if something is only touching
                        // the boundary and exterior boundary of the paths
                        break pathLoop;
                    case 2:
                        break;
                    case 6:
                        return false;
                }
        }
        return result;
    }

    public boolean clem_touchPolygonBoundary(Polygon other)
    {
//	 TO BE IMPLEMENTED
        return false;
    }

    /**
     * A point strictly inside other ends with false, and at least one point on its boundary is needed
     * for true. An empty collection or disjoint envelopes give false.
     */
    public boolean clem_touchEnvelope(Envelope other)
    {
        boolean result = false;
        if (!getEnvelopeByRef().clem_disjointEnvelope(other))
        {
            Point p = new Point();
            PointIterator iter = this.getPoints().iterator();
            for (boolean hasPoints = iter.hasNext(); hasPoints;)
            {
                hasPoints = iter.nextPoint(p);
                switch (other.clem_relatePoint(p.x, p.y))
                {
                    case 6:
                        return false;
                    case 1:
                        // true only if a point is on the boundary too!!!!
                        result = true;
                }
            }
        }
        return result;
    }

    public boolean clem_crossPolygon(Polygon other)
    {
        return clem_relatePolygon(other) == 3;
    }

    public boolean clem_cross(ClementiniGeometry other)
    {
        return other.clem_crossMultiPoint(this);
    }

    public boolean clem_crossMultiPoint(MultiPoint other)
    {
        return false;
    }

    public boolean clem_crossPolygonBoundary(Polygon other)
    {
        return (clem_relatePolygonBoundary(other) == 3);
    }

    /**
     * Cross needs one point in a path interior and another point on no path at all. Points that
     * only hit path boundaries count for neither side. The method returns as soon as both kinds
     * have been seen.
     */
    public boolean clem_crossPolyline(Polyline other)
    {
        // if at least one point is inside and one is outside
        boolean in = false;
        boolean out = false;
        // early quick out
        if (getEnvelopeByRef().clem_disjointEnvelope(other.getEnvelopeByRef()))
            return false;
        else
        {
            Path[] paths = other.getPaths();
            PointCollection pc0 = this.getPoints();
            double[] mpx = pc0.getXByRef();
            double[] mpy = pc0.getYByRef();
            for (int i = 0; i < mpx.length; i++)
            {
                boolean onPath = false;
                // Paths are scanned only until one claims the point.
                for (int j = 0; j < paths.length && !onPath; j++)
                    switch (paths[j].clem_relatePoint(mpx[i], mpy[i]))
                    {
                        case 1:
                            onPath = true;
                            break;
                        case 6:
                            onPath = true;
                            if (out) // we found a point inside
                                // if previously another point was outside
                                return true;
                            in = true;
                    }
                if (!onPath)
                {
                    // the point is on none of the paths
                    if (in)
                        return true;
                    out = true;
                }
            }
        }
        return false; // if we go here, we didn't have found a point inside or outside both
    }

    public boolean clem_crossEnvelope(Envelope other)
    {
        return (clem_relateEnvelope(other) == 3);
    }

    public boolean clem_insidePolygon(Polygon other)
    {
        return other.clem_containMultiPoint(this);
    }

    public boolean clem_inside(ClementiniGeometry other)
    {
        return other.clem_containMultiPoint(this);
    }

    public boolean clem_insideMultiPoint(MultiPoint other)
    {
        // MultiPoint staying in the MultiPoint
        return isSubsetOf(other);
    }

    /**
     * @return true if this geometry is a subset of the input geometry
     */
    private boolean isSubsetOf(MultiPoint g)
    {
        // Same sorted lookup: this is a subset only if every one of its points is found.
        Point[] sortedPoints = g.getPoints().getPoints();
        java.util.Arrays.sort(sortedPoints);
        PointCollection thisPC = this.getPoints();
        // whichever way, fine test
        Point temp = new Point();
        for (int i = 0; i < thisPC.size(); i++)
        {
            thisPC.getPoint(i, temp);
            if (java.util.Arrays.binarySearch(sortedPoints, temp) < 0)
                // two equal points not found, so
                // this is not a subset of g!!!!!
                return false;
        }
        return true;
    }

    /**
     * Every point must lie on some ring boundary. An empty collection passes once past the
     * envelope test.
     */
    public boolean clem_insidePolygonBoundary(Polygon other)
    {
        Ring[] rs;
        if (getEnvelopeByRef().clem_disjointEnvelope(other.getEnvelopeByRef()))
            return false;
        rs = other.getRings();
        PointCollection pc0 = getPoints();
        double[] mpx = pc0.getXByRef();
        double[] mpy = pc0.getYByRef();
        for (int i = 0; i < mpx.length; i++)
        {
            boolean onBoundary = false;
            for (int j = 0; j < rs.length && !onBoundary; j++)
            {
                switch (rs[j].clem_relatePoint(mpx[i], mpy[i]))
                {
                    case 1: // a point on the boundary!
                        onBoundary = true;
                        break;
                }
            }
            // a point on no ring boundary
            if (!onBoundary)
                return false;
        }
        return true;
    }

    public boolean clem_insidePolyline(Polyline other)
    {
        Path[] paths;
        double[] mpX, mpY;
        // if all points are on one of the paths, then the MultiPoint is contained
        boolean contained = false;
        if (getEnvelopeByRef().clem_disjointEnvelope(other.getEnvelopeByRef()))
            return false;
        else
        {
            // take the points of this MultiPoint and make a check for all the paths
            paths = other.getPaths();
            PointCollection pc0 = this.getPoints();
            mpX = pc0.getXByRef();
            mpY = pc0.getYByRef();
            for (int i = 0; i < mpX.length; i++)
            {
                boolean onPath = false;
                for (int j = 0; j < paths.length && !onPath; j++)
                {
                    switch (paths[j].clem_relatePoint(mpX[i], mpY[i]))
                    {
                        case 1:
                            onPath = true;
                            break;

                        case 6: // a point in the interior of the path
                            contained = true;
                            onPath = true;
                            break;
                    }
                }
                // if one point of the MultiPoint is not on any path, then we return false immediately
                if (!onPath)
                    return false;
            }
        }
        // Lying on paths is not enough: at least one point must be in a path interior, so points
        // only on path boundaries give false.
        return contained;
    }

    public boolean clem_insideEnvelope(Envelope other)
    {
        return (clem_relateEnvelope(other) == 0);
    }

    public boolean clem_containPolygon(Polygon other)
    {
        return false;
    }

    public boolean clem_contain(ClementiniGeometry other)
    {
        return other.clem_inside(this);
    }

    public boolean clem_containMultiPoint(MultiPoint other)
    {
        return other.clem_insideMultiPoint(this);
    }

    public boolean clem_containPolygonBoundary(Polygon other)
    {
        return false;
    }

    public boolean clem_containPolyline(Polyline other)
    {
        return false;
    }

    public boolean clem_containEnvelope(Envelope other)
    {
        return false;
    }

    public boolean clem_containPoint(double x, double y)
    {
        return !clem_disjointPoint(x, y);
    }

    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        // A null argument is never equal.
        if (obj == null)
            return false;

        // Any MultiPoint implementation is equal when its point collection equals this one's.
        if (obj instanceof MultiPoint)
        {
            MultiPoint mp = (MultiPoint) obj;
            PointCollection pc = getPoints();
            PointCollection pcClientMP = mp.getPoints();
            return (pc.equals(pcClientMP));
        }
        else
            return false;
    }

    public boolean clem_overlapPolygon(Polygon other)
    {
        return false;
    }

    public boolean clem_overlap(ClementiniGeometry other)
    {
        return other.clem_overlapMultiPoint(this);
    }

    /**
     * Overlap needs this geometry to share some but not all of its points with other, and other must not
     * be a subset of this one. That last check runs as soon as both a shared and an unshared point
     * have been seen; otherwise the result is false.
     */
    public boolean clem_overlapMultiPoint(MultiPoint other)
    {
        // MULTIPOINT PART
        //it's true if the two parts are one subset of the other one, but not of both.
        boolean atLeastOneInside = false, atLeastOneOutside = false;
        Point[] sortedPoints = other.getPoints().getPoints();
        java.util.Arrays.sort(sortedPoints);
        PointCollection thisPC = this.getPoints();
        // whichever way, fine test
        Point temp = new Point();
        for (int i = 0; i < thisPC.size(); i++)
        {
            thisPC.getPoint(i, temp);
            if (java.util.Arrays.binarySearch(sortedPoints, temp) < 0)
            {
                atLeastOneOutside = true;
                if (atLeastOneInside)
                    return !other.clem_insideMultiPoint(this);
            }
            else
            {
                atLeastOneInside = true;
                if (atLeastOneOutside)
                    return !other.clem_insideMultiPoint(this);
            }
        }
        return false;
    }

    public boolean clem_overlapPolygonBoundary(Polygon other)
    {
        return false;
    }

    public boolean clem_overlapPolyline(Polyline other)
    {
        return false;
    }

    public boolean clem_overlapEnvelope(Envelope other)
    {
        return false;
    }

    public int clem_relate(ClementiniGeometry other)
    {
        // other answers from its own side, so inverseRelate turns the code around to describe this
        // geometry against other.
        return Clementini.inverseRelate(other.clem_relateMultiPoint(this));
    }

    public int clem_relatePolygon(Polygon other)
    {
        return Clementini.inverseRelate(other.clem_relateMultiPoint(this));
    }

    public int clem_relatePolygonBoundary(Polygon other)
    {
        boolean anyBoundary = false, anyOutside = false;
        if (getEnvelopeByRef().clem_disjointEnvelope(other.getEnvelopeByRef()))
            return 2;
        Ring[] brs = other.getRings();
        PointCollection thisPC = getPoints();
        double[] mpX = thisPC.getXByRef();
        double[] mpY = thisPC.getYByRef();
        for (int i = 0; i < mpX.length; i++)
        {
            boolean onBoundary = false;
            for (int j = 0; j < brs.length && !onBoundary; j++)
            {
                switch (brs[j].clem_relatePoint(mpX[i], mpY[i]))
                {
                    case 1:
                        onBoundary = true;
                        break;
                }
            }
            if (onBoundary)
                anyBoundary = true;
            else
                // the point is on no ring boundary
                anyOutside = true;
        }
        // Mixed on-boundary and off-boundary points give 3, all points on a boundary give 0, and
        // anything else gives 2, including an empty collection.
        if (anyOutside)
        {
            if (anyBoundary)
                return 3;
        }
        else if (anyBoundary)
            return 0;
        return 2;
    }

    public FeatureGeometry clip(Envelope clipper)
    {
        // Whole-envelope tests settle the easy cases: no overlap gives null and full containment
        // gives a clone.
        if (getEnvelopeByRef().clem_disjointEnvelope(clipper))
            return null;// no overlap
        else if (getEnvelopeByRef().clem_insideEnvelope(clipper))
            return (FeatureGeometry) this.clone();// total overlap
        // Kept points are compacted to the front of the arrays in their original order, and the
        // tail past counter is ignored. For example, A, B, C with B outside becomes A, C, C with
        // counter 2, and only the first two enter the new collection.
        PointCollection pc = this.getPoints();
        double[] mpX = pc.getX();
        double[] mpY = pc.getY();
        int counter = 0;
        for (int i = 0; i < mpX.length; i++)
            if (!clipper.clem_disjointPoint(mpX[i], mpY[i]))
            {
                if (i != counter)
                {
                    mpX[counter] = mpX[i];
                    mpY[counter] = mpY[i];
                }
                ++counter;// partial overlap
            }
        // When no point falls in the clipper the result is null, not an empty MultiPoint.
        if (counter == 0)
            return null;
        else
            return new BaseMultiPoint(new BasePointsArray(mpX, mpY, 0, counter));
    }

    public FeatureGeometry clipToPolygon(Polygon clipper)
    {
        // This geometry's envelope is tested against the polygon before any single point is
        // classified.
        if (getEnvelopeByRef().clem_disjointPolygon(clipper))
            return null;// no overlap
        else if (getEnvelopeByRef().clem_insidePolygon(clipper))
            return (FeatureGeometry) this.clone();// total overlap
        PointCollection pc = this.getPoints();
        double[] mpX = pc.getX();
        double[] mpY = pc.getY();
        int counter = 0;
        for (int i = 0; i < mpX.length; i++)
            if (!clipper.clem_disjointPoint(mpX[i], mpY[i]))
            {
                if (i != counter)
                {
                    mpX[counter] = mpX[i];
                    mpY[counter] = mpY[i];
                }
                ++counter;// partial overlap
            }
        if (counter == 0)
            return null;
        else
            return new BaseMultiPoint(new BasePointsArray(mpX, mpY, 0, counter));
    }

    /**
     * Returns 3 as soon as both an interior and an exterior point have been seen. Otherwise
     * interior points with none outside give 0, then any boundary point gives 1, else 2; an empty
     * collection gives 2.
     */
    public int clem_relateEnvelope(Envelope other)
    {
        boolean anyInside = false, anyBoundary = false, anyOutside = false;
        if (getEnvelopeByRef().clem_disjointEnvelope(other))
            return 2;
        else
        {
            PointCollection thisPC = getPoints();
            double[] mpX = thisPC.getXByRef();
            double[] mpY = thisPC.getYByRef();
            for (int i = 0; i < mpX.length; i++)
            {
                switch (other.clem_relatePoint(mpX[i], mpY[i]))
                {

                    case 1:
                        anyBoundary = true;
                        break;

                    case 2:
                        if (!anyOutside)
                        {
                            anyOutside = true;
                            if (anyInside)
                                return 3;
                        }
                        break;

                    case 6:
                        if (!anyInside)
                        {
                            anyInside = true;
                            if (anyOutside)
                                return 3;
                        }
                        break;
                }
            }
            if (anyOutside)
            {
                if (anyInside)
                    return 3;
            }
            else if (anyInside)
                return 0;
            if (anyBoundary)
                return 1;
            return 2;
        }
    }

    public int clem_relateMultiPoint(MultiPoint other)
    {
        int exactMatchCount = 0, outsideMatchCount = 0;
        Point[] sortedPoints = other.getPoints().getPoints();
        java.util.Arrays.sort(sortedPoints);
        PointCollection thisPC = this.getPoints();
        // whichever way, fine test
        Point temp = new Point();
        for (int i = 0; i < thisPC.size(); i++)
        {
            thisPC.getPoint(i, temp);
            if (java.util.Arrays.binarySearch(sortedPoints, temp) < 0)
            {
                outsideMatchCount++;
            }
            else
                exactMatchCount++;
        }
        // exactMatchCount is compared with this size and with other's size. Matching all of this and
        // as many as other holds gives 5; all of this but fewer than other holds gives 0; as many as other
        // holds but not all of this gives 6; some matches give 4 and none give 2. Duplicate points
        // count once per occurrence.
        if (exactMatchCount > 0)
            // now, if this MultiPoint is fully contained in g
            if (exactMatchCount == thisPC.size())
                // now, if g is contained fully in this MultiPoint
                if (exactMatchCount == sortedPoints.length)
                    return 5;
                else
                    return 0;
                // else if g is not contained fully in this MultiPoint
            else if (exactMatchCount == sortedPoints.length)
                return 6;
            else
                // there is only a partial containment.
                return 4;
        else
            // if no points exactly match g points
            return 2;
    }

    public int clem_relatePolyline(Polyline other)
    {
        boolean anyBoundary = false, anyInner = false, anyOutside = false;
        if (getEnvelopeByRef().clem_disjointEnvelope(other.getEnvelopeByRef()))
            return 2;
        Path[] paths = other.getPaths();
        PointCollection thisPC = getPoints();
        double[] mpX = thisPC.getXByRef();
        double[] mpY = thisPC.getYByRef();
        for (int i = 0; i < mpX.length; i++)
        {
            boolean onPath = false;
            for (int j = 0; j < paths.length && !onPath; j++)
            {
                switch (paths[j].clem_relatePoint(mpX[i], mpY[i]))
                {
                    case 1:
                        anyBoundary = true;
                        onPath = true;
                        break;
                    case 6:
                        anyInner = true;
                        onPath = true;
                        break;
                }
            }
            // the point is on none of the paths
            if (!onPath)
                anyOutside = true;
        }
        // Same scheme as clem_relateEnvelope with paths: an interior hit plus a point outside
        // gives 3, interior hits with nothing outside give 0, otherwise a path boundary hit gives
        // 1, else 2.
        if (anyOutside)
        {
            if (anyInner)
                return 3;
        }
        else if (anyInner)
            return 0;
        if (anyBoundary)
            return 1;
        return 2;
    }

    //2D Geometry stuff (from point)
    public int clem_relatePoint(double x, double y)
    {
        // A point can never sit on a MultiPoint's boundary, so only 2 or 6 can come back.
        if (clem_disjointPoint(x, y))
            return 2;
        else
            return 6;
    }

    public boolean clem_onBoundary(double x, double y)
    {
        return false; // Vale sempre in quanto la bdy di una multiPoint e' il vuoto
    }

    public Polygon convexHull()
    {
        return pointCollection.convexHull();
    }

    //these methods return false if combining is not allowed
    public boolean combineWith(FeatureGeometry fg)
    {
        if (fg instanceof MultiPoint)
        {
            MultiPoint multiPoint = (MultiPoint) fg;
            // Appends fg's points to this geometry's own collection, changing it in place. Other
            // geometry types leave it untouched and give false.
            pointCollection.addPointCollection(multiPoint.getPoints());
            return true;
        }
        return false;
    }
}
