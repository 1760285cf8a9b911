package com.esri.mo2.cs.geom;

import com.esri.mo2.util.FloatingPointCompare;

import java.awt.geom.Line2D;
import java.util.Arrays;
import java.util.Comparator;

public class BasePath implements Path {

    PointCollection points;

    public Envelope getEnvelope() {
        return this.points.getEnvelope();
    }

    public Envelope getEnvelopeByRef() {
        return this.points.getEnvelopeByRef();
    }

    public double getPerimeter() {
	    double[] x = this.points.getXByRef();
	    double[] y = this.points.getYByRef();
	    Vector2D vector = new Vector2D();
	    double perimeter = 0;
	    for( int i = 1, j = 0; i < x.length; i++, j++ ) {
		    vector.reset( x[i] - x[j], y[i] - y[j] );
		    perimeter += vector.magnitude();
	    }

	    // A Ring adds the segment from its last vertex back to its first. For example,
	    // (0,0),(3,0),(3,4) gives 7 as a path and 12 as a ring. A ring whose last vertex equals
	    // its first adds 0.
	    if( this instanceof Ring ) {
		    vector.reset( x[x.length - 1] - x[0], y[x.length - 1] - y[0] );
		    perimeter += vector.magnitude();
	    }
	    return perimeter;
    }

    public Envelope getEnvelope(Envelope bounds) {
	    return this.points.getEnvelope(bounds);
    }

    /**
     * Construct a path from the given points.
     *
     * @param points The points of the path; at least two are required.
     * @see PointCollection
     */
    public BasePath(PointCollection points) {
        // Fewer than two points would leave no segment, and several methods read the first and
        // last vertices without checking.
        if (points.size() < 2) {
	    	throw new IllegalArgumentException();
        }
        this.points = points;
    }

    public Object clone() {
        BasePath clone = null;

        try {
            // super.clone copies only the reference to points, so the collection is cloned too, to
            // keep the copy independent. If cloning is not supported, null is returned.
            clone = (BasePath) super.clone();
            clone.points = (PointCollection) this.points.clone();
        } catch (CloneNotSupportedException e) {
	    }

        return clone;
    }

    /**
     * Get the set of points that make up the path.
     * @return The points that form this path.
     */
    public PointCollection getPoints() {
        // Returns the stored collection itself, so changes made through it change this path.
        return this.points;
    }

    public boolean isClosed() {
        return this.points.isClosed();
    }

    /**
     * Get the starting point of the path.
     * @return The starting point of the path.
     */
    public Point getStartPoint() {
        return this.points.getStartPoint();
    }

    /**
     * Get the ending point of the path.
     * @return The ending point of the path.
     */
    public Point getEndPoint() {
        return this.points.getEndPoint();
    }

    public SegmentCollection getSegments() {
        return new BaseLineSegments(this.points);
    }

    /**
     * Returns true when no two segments intersect, apart from neighbours joined at a shared
     * vertex. The segments are sorted by minX, so each one is tested only against later segments
     * that start at or left of its own maxX.
     */
    public boolean isValid() {
	    int size = this.points.size();
	    SegmentBounds segments[] = new SegmentBounds[size-1];
	    for( int i=0; i<size-1; i++ ) {
		    segments[i] = new SegmentBounds(this.points.getXAt(i), this.points.getYAt(i),
		                                    this.points.getXAt(i + 1), this.points.getYAt(i + 1));
		    
	    }
	    Arrays.sort(segments, new SegmentComparator());

	    for( int i=0; i<size-1; i++ ) {
		    SegmentBounds segment = segments[i];
		    // Because of the sort, once a later segment starts right of this maxX, all
		    // following segments do too, so the inner loop stops.
		    for( int j=i+1; j<size - 1; j++ ) {
			    if( segment.maxX >= segments[j].minX ) {
				    if (segment.crossesSegment(segments[j])) return false;
			    } else
				    break;
		    }
	    }
        return true;
    }

    public void translate(double x, double y)
    {
        this.points.translate(x, y);
    }

    /**
     * Test if this geometry is disjoint from a given geometry.
     * @param path  A Path.
     * @return true - if the two geometries are disjoint; otherwise returns false.
     */
    public boolean pathDisjointPath(com.esri.mo2.cs.geom.Path path) {
	    return disjointFromPath( path );
    }

    /**
     * Test if this geometry is disjoint from a given line.
     * @param x1 x value of first endpoint of the line.
     * @param y1 y value of first endpoint of the line.
     * @param x2 x value of second endpoint of the line.
     * @param y2 y value of second endpoint of the line.
     * @return true - if this geometry is disjoint from the line; otherwise returns false.
     */

    public boolean pathDisjointLine( double x1, double y1, double x2, double y2 ) {
        return pathDisjointLine( x1, y1, x2, y2, false );
    }

    /**
     * Builds a path from an optional start point, the vertices start..end inclusive (none when
     * start is -1), and an optional end point. For example, newStart P, start 2, end 4 and newEnd
     * Q give P, v2, v3, v4, Q. A single point cannot form a path, so size 1 returns null.
     */
    private com.esri.mo2.cs.geom.Path buildSubPath( com.esri.mo2.cs.geom.Point newStart,
	                                                int start,
	                                                int end,
	                                                com.esri.mo2.cs.geom.Point newEnd,
	                                                double[] x,
	                                                double[] y )
    {
        int size = 0;
        if( newStart != null ) {
	        size++;
        }
        if( newEnd != null ) {
	        size++;
        }
        if( start != -1 ) {
	        size += end - start + 1;
        }
        if( size == 1 ) {
	        return null;
        }

        double[] newX = new double[size];
        double[] newY = new double[size];

        int index = 0;
        if( newStart != null ) {
	        newX[index] = newStart.x;
	        newY[index++] = newStart.y;
        }

        if( start != -1 ) {
	        for( int i = start; i <= end; i++ ) {
		        newX[index] = x[i];
		        newY[index++] = y[i];
	        }
        }

        if( newEnd != null ) {
	        newX[index] = newEnd.x;
	        newY[index++] = newEnd.y;
        }

        return new BasePath( new BasePointsArray( newX, newY ));
    }

    /**
     * Appends to paths the parts of this path that lie inside env; paths is only added to. Each
     * run of inside vertices becomes one path, extended by the clipped entry and exit points.
     * Nothing is added when the envelopes are disjoint. A path whose envelope lies inside env is
     * added whole, as a clone.
     */
    public void clip( Envelope env, java.util.ArrayList paths ) {
        if( env.clem_disjointEnvelope(this.getEnvelopeByRef() ) ) {
	        return;
        }

        int start = -1;
        Point startPoint = null;
        Point endPoint = null;
        Point startTemp = new Point();
        Point endTemp = new Point();

        if( env.clem_containEnvelope( this.getEnvelopeByRef() ) ) {
	        paths.add( this.clone() );
        } else {
	        double[] x = this.getPoints().getXByRef();
	        double[] y = this.getPoints().getYByRef();
	        int length = x.length - 1;
	        int outcodeA = env.outcode(x[0], y[0]);
	        int outcodeB;

	        if( outcodeA == 0 ) {
                start = 0;
	        }

            // outcodeA is the code of vertex j and outcodeB that of vertex i. A nonzero AND of the
            // two means both vertices lie beyond the same side of env, so the segment is skipped.
            for( int i = 0, j = 1; i < length; i++, j++ ) {
                outcodeB = outcodeA;
                outcodeA = env.outcode( x[j], y[j]);

                if((outcodeA & outcodeB) == 0) {
	                // start keeps the index of the first inside vertex of the current run. The
	                // entry point is clipped only when the previous vertex was outside.
	                if( outcodeA == 0 ) {
		                if( start == -1 ) {
			                start = j;
		                }
		                if (( outcodeB != 0 ) && env.clipLine(x[j], y[j], x[i], y[i], outcodeB, startTemp )) {
                            // startPoint and endPoint alias startTemp and endTemp, which later
                            // clips overwrite. buildSubPath copies their coordinates, and each run
                            // is built before another clip writes into them.
                            startPoint = startTemp;
		                }
	                } else if( outcodeB == 0 ) {
		                if (env.clipLine(x[i], y[i], x[j], y[j], outcodeA, endTemp )) {
                            endPoint = endTemp;
                        }

		                Path path = this.buildSubPath( startPoint, start, i, endPoint, x, y );
		                if( path != null ) {
			                paths.add( path );
		                }

		                start = -1;
		                startPoint = null;
		                endPoint = null;
	                } else if( env.clipLine(x[i], y[i], x[j], y[j], outcodeA, endTemp ) && 
					                env.clipLine( x[j], y[j], x[i], y[i], outcodeB, startTemp )) {
		                double[] tempX = new double[2];
		                double[] tempY = new double[2];

		                tempX[0] = startTemp.x;
		                tempY[0] = startTemp.y;
		                tempX[1] = endTemp.x;
		                tempY[1] = endTemp.y;

		                paths.add( new BasePath( new BasePointsArray( tempX, tempY )));
	                }
                }
            }

            // The path ended inside env, so the open run is emitted up to the last vertex, with no
            // exit point.
            if( start != -1 ) {
	            Path path = this.buildSubPath( startPoint, start, x.length - 1, endPoint, x, y );
	            if( path != null ) {
		             paths.add( path );
	            }
            }
        }
    }

    /**
     * Test if this geometry is disjoint from a given Envelope.
     * Geometries are disjoint if they do not share any points.
     *
     * @param env  A Envelope.
     * @return true - If this geometry is disjoint from the Envelope; otherwise
     * returns false.
     * @see Envelope
     */
    public boolean clem_disjointEnvelope(Envelope env) {
	    // If the envelope of this geometry is disjoint from env, then it is
		// clearly disjoint from the geometry
	    if( this.getEnvelopeByRef().clem_disjointEnvelope( env )) {
			return true;
		}

		// If the envelope of this geometry is inside env, they are not
			// disjoint. This catches the case where the geometry is a vertical
			// or horizontal line segment that lies within env. The testing
			// of the four lines would incorrectly report the path as disjoint
			// if this test were not done.
		if( this.getEnvelopeByRef().clem_insideEnvelope( env )) {
	        return false;
		}

		// Check the geometry against each of the four sides of the envelope
	    double xmin = env.getXMin();
	    double xmax = env.getXMax();
	    double ymin = env.getYMin();
	    double ymax = env.getYMax();

	    if( this.pathDisjointLine( xmin, ymin, xmin, ymax ) &&
			 this.pathDisjointLine( xmin, ymax, xmax, ymax ) &&
			 this.pathDisjointLine( xmax, ymax, xmax, ymin ) &&
			 this.pathDisjointLine( xmax, ymin, xmin, ymin )) {
		    return true;
	    }
	    return false;
    }

    /**
     * Returns true when no part of this path touches the segment (x1,y1)-(x2,y2). Contact means a
     * vertex with cross near 0 and dot in [0, lineLength], or a sign change of cross between two
     * vertices whose interpolated dot lies in that range. With endpointsOnly, the loop starts at
     * the segment from the last vertex back to the first, so that closing segment is tested too.
     */
    protected boolean pathDisjointLine( double x1, double y1, double x2, double y2, boolean endpointsOnly ) {
	    double[] x = this.getPoints().getXByRef();
	    double[] y = this.getPoints().getYByRef();
	    boolean checkNextEndpoint;
	    boolean firstEndpointOnLine = false;
	    boolean onLine;
	    double lastCross = 0;
	    double lastDot = 0;
	    double lineY;
	    double lineLength = new Vector2D( (x2 - x1), ( y2 - y1 )).magnitude();
	    UnitVector2D unit = new UnitVector2D( ( x2 - x1 ), (y2 - y1 ));
	    double dx1 = Math.min( x1, x2 );
	    double dy1 = Math.min( y1, y2 );
	    double dx2 = Math.max( x1, x2 );
	    double dy2 = Math.max( y1, y2 );
	    // Bounding box of the test segment. A path segment whose two vertices both lie beyond the
	    // same side of it cannot touch the test segment.
	    Envelope env = new Envelope( dx1, dy1, dx2 - dx1, dy2 - dy1 );
	    Vector2D vector = new Vector2D();
		int i, j;

	    checkNextEndpoint = false;
	    i = 1;
	    j = 0;
	    if( endpointsOnly ) {
		    i = 0;
		    j = x.length - 1;
	    }

	    int outcode = this.envelopeOutcode( env, x[j], y[j] );
	    for( ; i < x.length; i++, j++ ) {
		    if( j == x.length ) {
			    j = 0;
		    }

		    int collectiveOutCode = this.envelopeOutcode( env, x[ i ], y[ i ] );
		    if(( outcode & collectiveOutCode ) != 0 ) {
			    // Both points are on the same side of the envelope, so the line lies
				    // totally outside the envelope. Move on to the next line segment.
			    outcode = collectiveOutCode;
			    // Setting checkNextEndpoint to false forces lastDot and lastCross to be recomputed
			    // for the next segment, because the skipped segment did not update them.
			    checkNextEndpoint = false;
			    continue;
		    }

		    outcode = collectiveOutCode;

		    // This vector is the endpoint of the current segment relative to the
			// LineString endpoint
		    vector.reset( x[i] - x1, y[ i ] - y1 );

		    double dot = unit.dot( vector );
		    double cross = -unit.cross( vector );
		    if( !checkNextEndpoint ) {
			    // Compute the vector from the LineString endpoint to the first
				    // segment endpoint.
			    vector.reset( x[j] - x1, y[j] - y1 );
			    lastDot = unit.dot( vector );
			    lastCross = -unit.cross( vector );
			    firstEndpointOnLine = RelativeCompare.eq( lastCross, 0.0 );
			    
			    
			    if( firstEndpointOnLine ) {
				    if( RelativeCompare.ge( lastDot, 0.0 ) && RelativeCompare.le( lastDot, lineLength )) {
					    return false;
				    }
			    }
		    }

		    onLine = false;
		    if( RelativeCompare.eq( cross, 0.0 )) {
			    if( RelativeCompare.ge( dot, 0.0 ) && RelativeCompare.le( dot, lineLength )) {
				    return false;
			    }
			    onLine = true;

			    if( firstEndpointOnLine ) {
				    // Both endpoints of the segment lie on the extension of the
					// boundary line, on opposite sides of it, so the segment
					// covers the boundary line
				    if(( dot < 0 ) && ( lastDot > lineLength )) {
					    return false;
				    } else if( lastDot < 0 ) {
					    return false;
				    }
			    }
		    }

		    // If there is a sign change in the cross product between the
			// two segments, compute the point of intersection in the dot
			// product space, and if the intersection point lies within the
			// boundary line, return the result
		    if((( lastCross > 0 && cross < 0 ) || ( lastCross < 0 && cross > 0 ))) {
			    // Interpolated dot at the point where cross is 0. For example, lastDot 2,
			    // lastCross 1, dot 4, cross -1 gives 3. The opposite signs keep cross - lastCross
			    // nonzero.
			    lineY = lastDot + lastCross * ( lastDot - dot ) / ( cross - lastCross );

			    if( RelativeCompare.ge( lineY, 0.0 ) && RelativeCompare.le( lineY, lineLength )) {
				    return false;
			    }
		    }

		    lastCross = cross;
		    lastDot = dot;

		    checkNextEndpoint = true;
		    // The current vertex becomes the first endpoint of the next segment. Its on-line state
		    // was already tested above, so it is carried over instead of being tested again.
		    firstEndpointOnLine = onLine;
	    }

	    return true;
    }

    /**
     * Compute the minimum distance from a given point to the exterior boundary of this geometry.
     *
     * @param x The x value of a point on or outside this geometry.
     * @param y The y value of a point on or outside this geometry.
     * @return The distance to the boundary of the geometry.
     */
    public double distanceSqToPoint(double x, double y) {
        return minDistanceSqToPoint(this, x, y);
    }

    /**
     * Returns a squared distance. For example, the point (0,3) and the segment (0,0)-(4,0) give 9.
     * An unclosed Ring also measures its closing segment.
     */
    static double minDistanceSqToPoint( Path path, double x, double y ) {
        double dist = Double.MAX_VALUE;
        double[] px = path.getPoints().getXByRef();
        double[]  py = path.getPoints().getYByRef();

		for( int i=1, j=0; i < px.length; i++, j++ ) {
		    double dist2 = Line2D.ptSegDistSq( px[j], py[j], px[i], py[i], x, y );
		    if( dist2 < dist ) {
			    dist = dist2;
		    }
	    }

	    if(( path instanceof Ring ) && !path.isClosed()) {
		    double dist2 = Line2D.ptSegDistSq( px[px.length - 1], py[py.length - 1], px[0], py[0], x, y );
		    if( dist2 < dist ) {
			    dist = dist2;
		    }
	    }

        return dist;
    }

    /**
     * Squared distance between the segment (x1,y1)-(x2,y2) and this path. It is the smallest of
     * two kinds: each end of the segment to each path segment, and each path vertex to the
     * segment. For two segments that do not intersect, the minimum lies at one of these endpoints.
     * Vertex 0 seeds the result, and the loop covers the remaining vertices.
     */
    static double minDistanceSqToLine( Path path, double x1, double y1, double x2, double y2 ) {
	    double[] px = path.getPoints().getXByRef();
	    double[] py = path.getPoints().getYByRef();
	    double dist = Line2D.ptSegDistSq( x1, y1, x2, y2, px[0], py[0] );

	    for( int i=1, j=0; i < px.length; i++, j++ ) {
		    double dist2 = Line2D.ptSegDistSq( px[j], py[j], px[i], py[i], x1, y1 );
		    if( dist2 < dist ) {
			   dist = dist2;
		    }
		    dist2 = Line2D.ptSegDistSq( px[j], py[j], px[i], py[i], x2, y2 );
		    if( dist2 < dist ) {
				dist = dist2;
		    }
		    dist2 = Line2D.ptSegDistSq(x1, y1, x2, y2, px[i], py[i]);
			 if( dist2 < dist ) {
				 dist = dist2;
			 }
	    }

	    if(( path instanceof Ring ) && !path.isClosed()) {
		    int lastPoint = px.length - 1;
		    double dist2 = Line2D.ptSegDistSq( px[lastPoint], py[lastPoint], px[0], py[0], x1, y1 );
		    if( dist2 < dist ) {
			    dist = dist2;
		    }
			dist2 = Line2D.ptSegDistSq( px[lastPoint], py[lastPoint], px[0], py[0], x2, y2 );
		    if( dist2 < dist ) {
			    dist = dist2;
		    }
	    }

	    return dist;
    }

    /**
     * Compute the minimum distance from a given line to the exterior boundary of this geometry.
     *
     * @param x1 The x value of the first endpoint of the line.
     * @param y1 The y value of the first endpoint of the line.
     * @param x2 The x value of the second endpoint of the line.
     * @param y2 The y value of the second endpoint of the line.
     *
     * @return The distance to the boundary of the geometry.
     */
    public double distanceSqToLine(double x1, double y1, double x2, double y2) {
	    return minDistanceSqToLine( this, x1, y1, x2, y2 );
    }


    static double minDistanceSqToPath( Path geom1, Path geom2 ) {
        double dist = Double.MAX_VALUE;
        double[] x = geom1.getPoints().getXByRef();
        double[] y = geom1.getPoints().getYByRef();

		for( int i=1, j=0; i < x.length; i++, j++ ) {
	        double dist2 = minDistanceSqToLine( geom2, x[j], y[j], x[i], y[i] );
	        if( dist2 < dist ) {
	            // Zero cannot be beaten, so the search stops.
	            if( RelativeCompare.eq( dist2, 0.0 )) {
			            return 0.0;
	            }
				dist = dist2;
	        }
	    }

	    if( geom1 instanceof Ring && !( geom1.isClosed() )) {
		    double dist2 = minDistanceSqToLine( geom2, x[x.length - 1], y[ x.length - 1 ],
 	                                          x[0], y[0] );
		    if( dist2 < dist ) {
                if( RelativeCompare.eq( dist2, 0.0 )) {
		            return 0.0;
                }
			    dist = dist2;
		    }
	    }

        return dist;
    }

    /**
     * Compute the minimum distance from a given Path to this geometry.
     *
     * @param geom A Path.
     * @return The distance between the two geometries.
     * @see Path
     */
    public double distanceSqToPath(com.esri.mo2.cs.geom.Path  geom) {
        return minDistanceSqToPath( this, geom );
    }

    /**
     * Compute the minimum distance from a given Envelope to this geometry.
     *
     * @param env An Envelope.
     * @return The distance between the two geometries.
     * @see Envelope
     */
    public double distanceSqToEnvelope(Envelope env) {
        return minDistanceSqToEnvelope( this, env );
    }

    /**
     * Zero when this path's envelope lies inside env; otherwise the smallest squared distance to
     * the four edges of env.
     */
    static double minDistanceSqToEnvelope( Path path, Envelope env ) {
	    if( path.getEnvelopeByRef().clem_insideEnvelope( env )) {
		    return 0.0;
	    }

	    double xmin = env.getXMin();
	    double ymin = env.getYMin();
	    double xmax = env.getXMax();
	    double ymax = env.getYMax();

	    double dist = minDistanceSqToLine( path, xmin, ymin, xmin, ymax );
	    double temp = minDistanceSqToLine( path, xmin, ymax, xmax, ymax );
	    if( temp < dist ) {
		    dist = temp;
	    }
	    double temp2 = minDistanceSqToLine( path, xmax, ymax, xmax, ymin );
	    if( temp2 < dist ) {
		    dist = temp2;
	    }
	    double temp3 = minDistanceSqToLine( path, xmax, ymin, xmin, ymin );
	    if( temp3 < dist ) {
		    dist = temp3;
	    }

	    return dist;
    }

    /**
     * Test if this geometry intersects a given line.
     * @param x1 x value of first endpoint of the line.
     * @param y1 y value of first endpoint of the line.
     * @param x2 x value of second endpoint of the line.
     * @param y2 y value of second endpoint of the line.
     *
     * @return true - If this geometry intersects the line; otherwise
     * returns false.
     */
    public boolean intersectsLine(double x1, double y1, double x2, double y2) {
        double px[], py[];
        px = this.getPoints().getXByRef();
        py = this.getPoints().getYByRef();
        for (int i = 1, j = 0; i < px.length; i++, j++) {
            if (Line2D.linesIntersect(px[j], py[j], px[i], py[i], x1, y1, x2, y2) == true) {
                return true;
            }
        }
        return false;
    }

    /**
     * Test if a point lies on the boundary of this geometry.
     * @param x The x value of the point.
     * @param y The y value of the point.
     * @return true - If the point lies on the boundary of the geometry; otherwise
     * returns false.
     */
    private boolean liesOnPath(double x, double y) {
        return (this.onPath(x, y, false));
    }

    /**
     * Compute the spatial relationship between this geometry and a point.
     * Possible values are:
     * <PRE>
     * 1 - the point is an endpoint of the path
     * 6 - the point lies on the path
     * 2 - the point lies off the path
     * </PRE>
     * @param x X value of the point.
     * @param y Y value of the point.
     *
     * @return An integer value indicating the spatial relationship between the geometry and the point.
     */
    public int clem_relatePoint(double x, double y) {
	    if( this.getEnvelopeByRef().clem_disjointPoint( x, y )) {
			return 2;
		}
	    // Endpoints are tested before onPath, so an endpoint gives 1, not 6, and clem_containPoint
	    // is false for it.
	    if( this.isEndpoint( x, y )) {
		    return 1;
	    }
		if( this.onPath( x, y, false )) {
			return 6;
		}
	    return 2;
    }

    /**
     * Test if this geometry contains a given point.
     *
     * @param x X value of the point.
     * @param y Y value of the point.
     *
     * @return true if this geometry contains the point; otherwise returns false.
     */
    public boolean clem_containPoint(double x, double y) {
	    return this.clem_relatePoint( x, y ) == 6;
    }

    /**
     * Test if this geometry is disjoint from a given point.
     *
     * @param x X value of the point.
     * @param y Y value of the point.
     * @return true - if the geometry is disjoint from the point; otherwise
     * returns false.
     */
    public boolean clem_disjointPoint(double x,double y) {
		return this.clem_relatePoint(x, y) == 2;
    }

    /**
     * Test if this geometry touches a given point.
     *
     * @param x X value of the point.
     * @param y Y value of the point.
     *
     * @return true - if the point is an endpoint of this
     * geometry; otherwise returns false.
     */
    public boolean clem_touchPoint(double x, double y) {
	    return this.clem_relatePoint( x, y ) == 1;
    }

    private boolean isEndpoint( double x, double y ) {
	    if( this.points.size() == 0 ) {
			return false;
        }
		if( Cogo.equal( x, y, this.points.getXAt( 0 ), this.points.getYAt( 0 ))) {
			return true;
        }
		if( Cogo.equal( x, y, this.points.getXAt( this.points.size() - 1 ), this.points.getYAt( this.points.size() - 1 ))) {
		    return true;
        }
		return false;
    }

    /**
     * onlyEndpoints adds the segment from the last vertex to the first. The point must lie in a
     * segment's bounding box and be exactly collinear with it, with no tolerance. For example,
     * segment (0,0)-(4,2) and point (2,1) give 4*1 == 2*2.
     */
    protected boolean onPath( double cursorX, double cursorY, boolean onlyEndpoints ) {
	    if( this.getEnvelopeByRef().clem_disjointPoint( cursorX, cursorY )) {
		    return false;
	    }
        double[] x = this.getPoints().getXByRef();
        double[] y = this.getPoints().getYByRef();

        // First check if the cursor is on the line from last to first
        if( onlyEndpoints && ( x.length > 1 )) {
            int firstPoint = x.length - 1;
            int secondPoint = 0;

            if((cursorX >= Math.min(x[firstPoint], x[secondPoint] ))
		            && (cursorX <= Math.max(x[firstPoint], x[secondPoint] ))
		               && (cursorY <= Math.max(y[firstPoint], y[secondPoint] ))
                       && (cursorY >= Math.min(y[firstPoint], y[secondPoint] ))) {
                double dx = ( x[secondPoint] - x[firstPoint] );
                double dy = ( y[secondPoint] - y[firstPoint] );

                // A horizontal or vertical segment fills its own bounding box, so the box test
                // alone suffices.
                if(( dx == 0.0 ) || ( dy == 0.0 )) {
                    return true;
                }

                double ddx = ( cursorX - x[firstPoint] );
                double ddy = ( cursorY - y[firstPoint] );
                if(( dx * ddy ) == ( ddx * dy )) {
                    return true;
                }
	        }
        }

        for( int i=0, j=1; j < x.length; i++, j++ ) {
	        if((cursorX >= Math.min( x[i], x[j] ))
	           && (cursorX <= Math.max( x[i], x[j] ))
	           && (cursorY <= Math.max( y[i], y[j] ))
	           && (cursorY >= Math.min( y[i], y[j] ))) {
		        double dx2 = ( x[j] - x[i] );
		        double dy2 = ( y[j] - y[i] );

		        if(( dx2 == 0.0 ) || ( dy2 == 0.0 )) {
			        return true;
		        }

		        double ddx2 = ( cursorX - x[i] );
		        double ddy2 = ( cursorY - y[i] );
		        if(( dx2 * ddy2 ) == ( ddx2 * dy2 )) {
			        return true;
		        }
	        }
        }
        return false;
    }

    /**
     * Classifies one segment of another path, (x1,y1) to (x2,y2), against this path for crossPath.
     * Each vertex is put in the segment's frame: dot is its distance along the segment from
     * (x1,y1), and cross is its signed distance off it. 5 and 6 report a collinear segment that
     * matches or covers the check line. 3 is a crossing strictly inside the check line, or a touch
     * that, together with lastCount, shows the other path passing through. 30 and 32 report a
     * touch with maxVertexIntersection set, and 31 and 33 one with only minPathPointIntersection
     * set; the concave flag picks 32 or 33. 1 is any other touch. 0 means collinear overlaps only,
     * with their count in returnCount[0]. 2 means no contact. wrap includes the segment from the
     * last vertex back to the first.
     */
    protected int check( double x1, double y1, double x2, double y2,
	                     boolean wrap, boolean onlyEndpoints, int[] returnCount,
	                     int lastCount, boolean ringIs2D ) {
        double rx[];
        double ry[];
        double dot; //dot (scaled projection) of vector to ray
        double cross; //signed distance of path node from ray
        double dot2 = 0; //dot of the previous path node
        double cross2 = 0; //signed distance of the previous path node from ray
        double lineY; //point of intersection of line between path nodes and ray
        double minLineY = -1; //scaled projection of the furthest touch found so far
        
        double length = new Vector2D( x2-x1, y2-y1 ).magnitude();
        boolean check2;
        boolean onLine2;
        boolean topPointIntersection = false;
        boolean minPathPointIntersection = false;
        boolean maxVertexIntersection = false;
        boolean concave = false;
		int signChange = 0, i, j;
        
        rx = this.getPoints().getXByRef();
        ry = this.getPoints().getYByRef();
        
        signChange = 0;
	    returnCount[0] = 0;

        check2 = false;
        i = 1;
    	j = 0;
		if (wrap) {
			i = 0;
			j = rx.length - 1;
		}

		UnitVector2D unit = new UnitVector2D(x2 - x1, y2 - y1);
		double dx1 = Math.min(x1, x2);
	    double dy1 = Math.min(y1, y2);
	    double dx2 = Math.max(x1, x2);
	    double dy2 = Math.max(y1, y2);
		Envelope env = new Envelope( dx1, dy1, dx2 - dx1, dy2 - dy1 );
		int outcode = envelopeOutcode( env, rx[j], ry[j]);
		int collectiveOutCode;
		Vector2D vector = new Vector2D();

		for (; i < rx.length; i++, j++) {		// for each point of the path
			if (j == rx.length)					// make sure we stay in bounds
				j = 0;

	        collectiveOutCode = envelopeOutcode(env, rx[ i ], ry[ i ]);
			// if both points of the segment are on the same side of the check line's envelope, then not an intersection
	        if ((outcode & collectiveOutCode) != 0) {
				check2 = false;
				outcode = collectiveOutCode;
		        continue;
	        }
	        outcode = collectiveOutCode;

			vector.reset(rx[i] - x1, ry[i] - y1);
			dot = unit.dot(vector);		// project the relative vector to the path vector
			cross = -unit.cross(vector);	// project the relative vector to the normal path vector
			if (!check2) {
				vector.reset(rx[j] - x1, ry[j] - y1);
				dot2 = unit.dot(vector);
				cross2 = -unit.cross(vector);	// get our distance from the check line and save it
			}

			onLine2 = RelativeCompare.eq(cross2, 0.0);	// see if the previous point is on the check line
			if (RelativeCompare.eq(cross, 0.0)) {		// current point is on the check line
				if (onLine2) {
					// both points of the segment lie on the check line
					if (FloatingPointCompare.eq(dot, 0.0, 1e-10)) {
						if (FloatingPointCompare.eq(dot2, length, 1e-10))
							return 5;
						if (dot2 < length) {
							signChange++;
							if (dot > minLineY)
								minLineY = dot;
						} else if (dot2 > length)
							return 6;
					} else if (FloatingPointCompare.eq(dot2, 0.0, 1e-10)) {
						if (FloatingPointCompare.eq(dot, length, 1e-10))
							return 5;
						if (dot > length)
							return 6;
						if (dot > 0) {
							signChange++;
							if (dot > minLineY) {
								minLineY = dot;
								topPointIntersection = false;
							}
						} else if (dot < 0 && minLineY <= dot2) {
							minLineY = dot2;
							topPointIntersection = true;
						}
					} else if (dot < 0 && dot2 > length) {
						return 6;
					} else if (dot2 < 0 && dot > length) {
						return 6;
					} else if ((dot2 > 0 && dot < length) || (dot > 0 && dot2 < length)) {
						signChange++;
						if (dot > minLineY) {
							minLineY = dot;
							topPointIntersection = false;
						}
					}
				} else if (FloatingPointCompare.eq(dot, 0.0)) { //on pt1
					// Only a touch at or beyond the furthest one found so far updates the flags,
					// so the final code describes the touch nearest (x2,y2).
					if (dot >= minLineY) {
						topPointIntersection = true;
						minPathPointIntersection = true;

						// concave compares the directions from the touch point to the previous and
						// the next vertex of this path, both measured from the reversed check
						// line. This tells which side this path turns to at the touch.
						double lineAngle = Cogo.angle180(unit.angle() - Math.PI);
						vector.reset(rx[j] - x1, ry[j] - y1);
						double xinc2 = Cogo.angle180(vector.angle());

						int next = -1;
						// If the touched vertex is the last one, the next vertex wraps: to index 0
						// when wrap is set, otherwise to index 1, taking the last vertex to repeat
						// the first. Without onlyEndpoints there is no next vertex and the touch
						// counts as concave.
						if( i == rx.length - 1) {
							if( onlyEndpoints ) {
								if( wrap )
									next = 0;				//inc to first point on path
								else
									next = 1;				//inc to second point on path
							}
						} else
							next = i+1;

						if( next == -1 )
							concave = true;
						else {
							vector.reset(rx[next] - x1, ry[next] - y1);
							double xinc3 = Cogo.angle180(vector.angle());

							if( Cogo.angle360(xinc3 - lineAngle) < Cogo.angle360(xinc2 - lineAngle) )
								concave = false;
							else
								concave = true;
						}

						minLineY = dot;
					}
				} else if (FloatingPointCompare.eq(dot, length)) { //on pt2
					topPointIntersection = true;
					maxVertexIntersection = true;

					double lineAngle = Cogo.angle180(unit.angle() - Math.PI);
					vector.reset(rx[j] - x2, ry[j] - y2);
					double xinc2 = Cogo.angle180(vector.angle());

					int next = -1;
					if( i == rx.length - 1) {
						if( onlyEndpoints ) {
							if( wrap )
								next = 0;				//inc to first point on path
							else
								next = 1;				//inc to second point on path
						}
					} else
						next = i+1;

					if( next == -1 )
						concave = true;
					else {
						vector.reset(rx[next] - x2, ry[next] - y2);
						double xinc3 = Cogo.angle180(vector.angle());

						if( Cogo.angle360(xinc3 - lineAngle) < Cogo.angle360(xinc2 - lineAngle) )
							concave = false;
						else
							concave = true;
					}

					minLineY = length;
				} else if( dot > 0 && dot < length) { //on an edge
					topPointIntersection = true;
					maxVertexIntersection = true;
					if( cross2 > 0 )
						concave = true;
					else
						concave = false;
				}
			} else if (onLine2) {
				// only the previous point lies on the check line
				if (cross < 0) {
					// The previous segment of the other path ended with code 32 or 30 at this
					// point. The side this path now leaves on shows that the other path went
					// through, so a crossing is returned.
					if (lastCount == 32)
						return 3;
				} else if (lastCount == 30)
					return 3;

				if (RelativeCompare.gt(dot2, minLineY)) {
					minPathPointIntersection = true;
					if (cross > 0)
						concave = true;
					else
						concave = false;
					topPointIntersection = true;
					minLineY = dot2;
				}
			} else if (cross2 * cross < 0) {
				// The segment changes sides of the check line: compute the
				// point of intersection in the dot product space
				lineY = dot2 + cross2 * (dot2 - dot) / (cross - cross2);
				if (RelativeCompare.ge(lineY, 0) && RelativeCompare.le(lineY, length)) {
					if( RelativeCompare.eq(lineY, 0) ) {
						if (cross2 < 0) {
							if (lastCount == 32)			// check on directional change
								return 3;
						} else if (lastCount == 30)
							return 3;

						minPathPointIntersection = true;
						if (minLineY <= 0) {
							topPointIntersection = true;
							if (cross < 0)
								concave = false;
							else
								concave = true;
							minLineY = 0.0;
						}
					} else if( RelativeCompare.eq(lineY, length) ) {
						maxVertexIntersection = true;
						topPointIntersection = true;
						if (cross2 < 0)
							concave = true;
						else
							concave = false;
						minLineY = length;
					} else		// intersection in the middle of the line segment
						return 3;
				}
			}

			check2 = true;
			cross2 = cross;
			dot2 = dot;
		}

		if ( signChange > 0 )
			returnCount[0] = signChange;

	    if( topPointIntersection ) {
	    	if( maxVertexIntersection ) {
	    		// If both kinds of touch occur, and the midpoint of the check line lies inside
	    		// this Ring, the result is a crossing. crossPath passes ringIs2D as false.
	    		if( minPathPointIntersection && ringIs2D && this instanceof Ring
	    				&& ((Ring)this).clem_containPoint( (x1+x2)/2.0, (y1+y2)/2.0 ) )
	    			return 3;

	    		if( concave )
			    	return 32;
			    else
				    return 30;
	    	}

		    if( minPathPointIntersection ) {
			    if( concave )
				    return 33;
			    else
				    return 31;
		    }

		    return 1;
	    }

	    if ( signChange > 0 ) {
		    returnCount[0] = signChange;
		    return 0;
	    }

	    return 2;
    }

    /**
     * Classifies one segment of another path, (x1,y1) to (x2,y2), against this path, using the
     * same dot/cross frame as the other check. 5 means a segment of this path matches the check
     * line end to end, and 6 that one covers it beyond both ends. 4 is a partial collinear
     * overlap, or overlaps mixed with other contact. 0 means collinear overlaps only, with their
     * count in returnCount[0]. 3 is contact away from the endpoints, 1 contact only at endpoints,
     * and 2 none. hasStart and hasEnd mark the check line's ends as the other path's own ends.
     * closedPath includes the segment from the last vertex back to the first.
     */
    protected int check( double x1, double y1, double x2, double y2, int[] returnCount, boolean closedPath, boolean hasStart, boolean hasEnd )
    {
		double px[], py[];		// path coordinate arrays
		double dot; //dot (scaled projection) of vector to ray
		double cross; //signed distance of path node from ray
		double dot2 = 0; //dot of the previous path node
		double cross2 = 0; //signed distance of the previous path node from ray
		double lineY; //point of intersection of line between path nodes and ray
		double bestPoint = -1; //furthest overlap position found so far
        double length = new Vector2D( x2-x1, y2-y1 ).magnitude();
		boolean check2;
		boolean onLine2;
		boolean endpoint = false;	// touches at an end of this path
		boolean interior = false;	// touches at an inner point of this path
		boolean overlap = false;	// an overlapping segment extends beyond the check line
		int signChange = 0, i, j;

		px = this.getPoints().getXByRef();
		py = this.getPoints().getYByRef();

        signChange = 0;
		returnCount[0] = 0;

		check2 = false;
		i = 1;
		j = 0;
		if (closedPath) {
			i = 0;
			j = px.length - 1;
		}

		UnitVector2D unit = new UnitVector2D(x2 - x1, y2 - y1);
		double dx1 = Math.min(x1, x2);
	    double dy1 = Math.min(y1, y2);
	    double dx2 = Math.max(x1, x2);
	    double dy2 = Math.max(y1, y2);
		Envelope env = new Envelope( dx1, dy1, dx2 - dx1, dy2 - dy1 );

		int outcode = envelopeOutcode( env, px[j], py[j]);
		int collectiveOutCode;
		Vector2D vector = new Vector2D();

		for (; i < px.length; i++, j++) {		// for each point of the path
			if (j == px.length)					// make sure we stay in bounds
				j = 0;

	        collectiveOutCode = envelopeOutcode(env, px[ i ], py[ i ]);
			// if both points of the segment are on the same side of the check line's envelope, then not an intersection
	        if ((outcode & collectiveOutCode) != 0) {
				check2 = false;
				outcode = collectiveOutCode;
		        continue;
	        }
	        outcode = collectiveOutCode;

		    vector.reset(px[i] - x1, py[i] - y1);
			dot = unit.dot(vector);			// project the relative vector to the path vector
			cross = -unit.cross(vector);	// project the relative vector to the normal path vector

			if (!check2) {
				vector.reset(px[j] - x1, py[j] - y1);
				dot2 = unit.dot(vector);
				cross2 = -unit.cross(vector);	// get our distance from the check line and save it
			}

			onLine2 = RelativeCompare.eq(cross2, 0.0);	// see if the previous point is on the check line
			if (RelativeCompare.eq(cross, 0.0)) {		// current point is on the check line
				if (onLine2) {
					// both points of the segment lie on the check line
					if (RelativeCompare.eq(dot, 0)) {
						if (RelativeCompare.eq(dot2, length))
							return 5;
						if (dot2 < length) {
							signChange++;
							if (dot > bestPoint)
								bestPoint = dot;
						} else if (dot2 > length)
							return 6;
					} else if (RelativeCompare.eq(dot, length)) {
						if (RelativeCompare.eq(dot2, 0))
							return 5;
						if (dot2 > length) {
							if (i == px.length - 1 || hasEnd)
								endpoint = true;
							else
								interior = true;
						} else if (dot2 > 0) {
							signChange++;
							if (dot > bestPoint)
								bestPoint = dot;
						} else if (dot2 < 0)
							return 6;
					} else if (RelativeCompare.eq(dot2, 0)) {
						if (RelativeCompare.eq(dot, length))
							return 5;
						if (dot < length) {
							signChange++;
							if (dot2 > bestPoint)
								bestPoint = dot2;
						} else if (dot > length)
							return 6;
					} else if (RelativeCompare.eq(dot2, length)) {
						if (dot > length) {
							if (hasEnd || j == 0)
								endpoint = true;
							else
								interior = true;
						} else if (dot > 0) {
							signChange++;
							if (dot2 > bestPoint)
								bestPoint = dot2;
						} else if (dot < 0)
							return 6;
					} else if (dot < 0 && dot2 > length) {
						return 6;
					} else if (dot2 < 0 && dot > length) {
						return 6;
					} else if (dot2 > 0) {
						if (dot < length) {
							if (dot < 0) {
								overlap = true;
							} else {
								signChange++;
								if (dot > bestPoint) {
									bestPoint = dot;
									endpoint = false;
								}
							}
						} else
							overlap = true;
					} else if (dot > 0) {
						if (dot2 < length) {
							if (dot2 < 0) {
								overlap = true;
							} else {
								signChange++;
								if (dot > bestPoint) {
									bestPoint = dot;
									endpoint = false;
								}
							}
						} else
							overlap = true;
					}
				} else if (RelativeCompare.eq(dot, 0)) {
					// A contact counts as an endpoint when it is at this path's last vertex or at
					// an end of the other path; otherwise it is interior.
					if (i == px.length - 1 || hasStart)
						endpoint = true;
					else
						interior = true;
				} else if (RelativeCompare.eq(dot, length)) {
					if (i == px.length - 1 || hasEnd)
						endpoint = true;
					else
						interior = true;
				} else if (dot > 0 && dot < length) {
					if (i == px.length - 1)
						endpoint = true;
					else
						interior = true;
				}
			} else if (onLine2) {
				// only the previous point lies on the check line
				if (RelativeCompare.ge(dot2, 0) && RelativeCompare.le(dot2, length)) {
					if (j == 0)
						endpoint = true;
					else if (RelativeCompare.eq(dot2, 0)) {
						if (hasStart)
							endpoint = true;
						else
							interior = true;
					} else if (RelativeCompare.eq(dot2, length)) {
						if (hasEnd)
							endpoint = true;
						else
							interior = true;
					} else
						interior = true;
				}
			} else if ((cross2 > 0 && cross < 0) || (cross2 < 0 && cross > 0)) {
				// If there is a sign change in the cross product between the
				// two segments, compute the point of intersection in the dot
				// product space, and check whether it lies within the
				// boundary line
				lineY = dot2 + cross2 * (dot2 - dot) / (cross - cross2);
				if (RelativeCompare.ge(lineY, 0) && RelativeCompare.le(lineY, length)) {
					if(RelativeCompare.eq(lineY, 0)) {
						if (hasStart)
							endpoint = true;
						else
							interior = true;
					} else if(RelativeCompare.eq(lineY, length)) {
						if (hasEnd)
							endpoint = true;
						else
							interior = true;
					} else {		// intersection in the middle of the line segment
						interior = true;
					}
				}
			}

			check2 = true;
			cross2 = cross;
			dot2 = dot;
		}

		// A partial collinear overlap decides the result, whatever else was found.
		if (overlap)
			return 4;

	    if ( signChange > 0 ) {
		    returnCount[0] = signChange;
		    if ( !endpoint && !interior )
			    return 0;
		    return 4;
	    }

	    if ( interior )
		    return 3;

	    if ( endpoint )
		    return 1;

	    return 2;
    }

    /**
   	* Test if this geometry crosses a given Path.
   	*
   	* @param geom  A Path.
   	* @return true - If this geometry crosses the given line; otherwise
   	* 		  returns false.
   */
    public boolean crossPath( com.esri.mo2.cs.geom.Path geom ) {
	    if( geom.getEnvelopeByRef().clem_disjointEnvelope( this.getEnvelopeByRef() )) {
		    return false;
	    }

        boolean endTouchConcave = false;
        boolean endTouchConvex = false;
	    int lastCount = 2;
	    int[] counts = new int[1];
	    double x[], y[];
        boolean thisWrap = false;
		boolean thisWrapNext = false;
	    // A Ring includes its closing segment only when it is not already closed. thisWrap lets
	    // check find the vertex after the last one.
	    if( this instanceof Ring ) {
		    thisWrap = true;
	    	if( !this.isClosed() )
		    	thisWrapNext = true;
	    }

	    x = geom.getPoints().getXByRef();
	    y = geom.getPoints().getYByRef();

        int i;
        int j;
        // When geom is an unclosed Ring, its closing segment from the last vertex to the first is
        // checked first.
        if( geom instanceof Ring && !( geom.isClosed() )) {
		    i = 0;
		    j = x.length - 1;
	    } else {
		    i = 1;
		    j = 0;
	    }

	    while( i < x.length ) {
		    if( j == x.length ) {
			    j = 0;
		    }
		    // Each segment of geom is checked in turn. lastCount carries the previous code, so
		    // check can tell a pass-through at a shared point from a bounce. It starts as 2,
		    // meaning no contact.
		    lastCount = check( x[ j ], y[ j ], x[ i ], y[ i ], thisWrapNext, thisWrap, counts, lastCount, false );
		    // A touch reported as 30 or 32, followed by 31 or 33 with the opposite concave flag,
		    // means geom reaches a vertex of this path from one side and leaves on the other. That
		    // counts as a crossing. For example, 32 then 31 returns true, but 32 then 33 does not.
		    switch( lastCount) {
				case 3:
					return true;
				case 30:
					endTouchConvex = true;
					endTouchConcave = false;
					break;
			    case 31:
					if (endTouchConcave)
						return true;
					break;
			    case 32:
					endTouchConcave = true;
					endTouchConvex = false;
					break;
				case 33:
					if (endTouchConvex)
						return true;
				    break;
			}
			j++;
			i++;
        }
        return false;
    }

    /**
     * Compute the spatial relationship between this geometry and a Ring boundary.
     * Possible values are:
     * <PRE>
     * 5 - every segment of the ring is coincident with this geometry
     * 6 - every segment of the ring is coincident with or covers this geometry
     * 0 - the ring overlaps this geometry along its whole length
     * 4 - the ring partly overlaps this geometry
     * 3 - the ring crosses this geometry
     * 1 - the ring touches this geometry
     * 2 - the geometries are disjoint
     * </PRE>
     * @param ringMember com.esri.mo2.cs.geom.Ring
     * @return The code indicating if the geometry is disjoint from, intersects or lies on the boundary.
     */
    public int clem_relateRingBoundary( Ring ringMember ) {
	    if(ringMember.getEnvelopeByRef().clem_disjointEnvelope( this.getEnvelopeByRef() )) {
			return 2;
        }

		int i, j, len = this.getPoints().size() - 1;
		int topCrossCount = 0;
		int pointCnt = 0;
		int inside = 0;
		int coincident = 0;
        int[] results = new int[1];
		int counts = 0;
		int status;
		double x[];
        double y[];
	    x = ringMember.getPoints().getXByRef();
	    y = ringMember.getPoints().getYByRef();
        i = 1;
        j = 0;
		while( i < x.length ) {
			status = this.check( x[j], y[j], x[i], y[i], results, false, j==0, i==x.length-1 );
			switch( status ) {
				case 0:
					counts += results[0];
					break;
				case 1:
					if( pointCnt == 0 )
						pointCnt = 1;
					break;
				case 3:
					if( topCrossCount == 0 )
						topCrossCount = 1;
					break;
				// A partial overlap fixes the result as 4, so the loop stops.
				case 4:
					return 4;
				case 5:
					coincident++;
					break;
				case 6:
					inside++;
					break;
			}
			i++;
			j++;
		}

		// AsizeM1 counts the ring's segments, and len counts this path's segments. 5 means every
		// ring segment matches exactly. 6 means each ring segment matches or lies within this
		// path. 0 means overlaps and matches add up to every segment of this path.
		int AsizeM1 = x.length - 1;

		if( coincident == AsizeM1 )
			return 5;
		if( inside + coincident == AsizeM1 )
			return 6;
		if( counts + coincident == len )
			return 0;
		if( coincident + inside + counts > 0 )
			return 4;
		if( topCrossCount > 0 )
			return 3;
		if( pointCnt > 0 )
			return 1;
		return 2;
    }

    /**
     * Compute the spatial relationship between this geometry and a Path.
     * Possible values are:
     * <PRE>
     * 5 - the path overlaps this geometry and both its ends are endpoints of this geometry
     * 6 - the path is covered by this geometry
     * 0 - the path overlaps this geometry
     * 4 - the path partly overlaps this geometry
     * 3 - the path crosses this geometry
     * 1 - the path touches this geometry
     * 2 - the geometries are disjoint
     * </PRE>
     * @param geom com.esri.mo2.cs.geom.Path
     * @return The code indicating the spatial relationship between the geometry and the Path.
     */
    public int pathRelatePath(com.esri.mo2.cs.geom.Path geom) {
	    if (geom.getEnvelopeByRef().clem_disjointEnvelope(this.getEnvelopeByRef())) {
		    return 2;
        }
	    int i, j, len = this.getPoints().size() - 1;
	    int topCrossCount = 0;
	    int pointCnt = 0;
	    int inside = 0;
	    int coincident = 0;
	    int[] results = new int[1];
	    int counts = 0;
	    int status;
	    double x[], y[];
	    x = geom.getPoints().getXByRef();
	    y = geom.getPoints().getYByRef();

	    i = 1;
	    j = 0;
	    while (i < x.length) {
		    status = this.check(x[j], y[j], x[i], y[i], results, false, j==0, i==x.length-1 );
		    switch (status) {
			    case 0:
				    counts += results[0];
				    break;
			    case 1:
				    if( pointCnt == 0 )
				        pointCnt = 1;
				    break;
			    case 3:
				    if (topCrossCount == 0)
					    topCrossCount = 1;
				    break;
			    case 4:
				    return 4;
			    case 5:
				    coincident++;
				    break;
			    case 6:
				    inside++;
				    break;
		    }
		    i++;
		    j++;
	    }

	    int Alen = x.length - 1;
	    boolean endsOnEndpoints;
	    // Contact away from the endpoints outranks the overlap codes: with overlaps the result is
	    // 4, without them 3.
	    if( topCrossCount != 0 ) {
		    if( coincident + inside + counts > 0 )
			    return 4;
		    return 3;
	    }
	    if( coincident == Alen ) {
		    // Overlap results are raised to 5 when both ends of geom are endpoints of this path.
		    if( this.isEndpoint( x[0], y[0] ) && this.isEndpoint( x[x.length-1], y[x.length - 1] ))
			    return 5;
		    return 6;
	    }
	    if( coincident == len ) {
		    return 0;
	    }
	    if( inside + coincident == Alen ) {
		    if( this.isEndpoint( x[0], y[0] ) && this.isEndpoint( x[x.length-1], y[x.length - 1] ))
			    return 5;
		    return 6;
	    }
	    if( counts + coincident == Alen ) {
		    if( this.isEndpoint( x[0], y[0] ) && this.isEndpoint( x[x.length-1], y[x.length - 1] ))
			    return 5;
		    return 0;
	    }
	    if( coincident + inside + counts > 0 ) {
		    if( this.isEndpoint( x[0], y[0] ) && this.isEndpoint( x[x.length-1], y[x.length - 1] ))
			    return 5;
		    return 4;
	    }
	    if( pointCnt > 0 )
		    return 1;
	    return 2;
    }

    /**
     * Test if this geometry is disjoint from a given Ring boundary.
	* Geometries are disjoint if they do not share any points.
     *
   	* @param ringMember A Ring boundary.
     * @return true - If this geometry is disjoint from the Ring boundary;
	*                otherwise returns false.
     * @see com.esri.mo2.cs.geom.Ring
     */
    public boolean clem_disjointRingBoundary(Ring ringMember)
    {
        return clem_disjointPath((com.esri.mo2.cs.geom.Path)ringMember);
    }


    /**
     * Test if this geometry is disjoint from a given Path.
	* Geometries are disjoint if they do not share any points.
     *
     * @param geom A Path.
     * @return true - If this geometry is disjoint from the Path; otherwise
     * returns false.
     * @see com.esri.mo2.cs.geom.Path
     */
    public boolean clem_disjointPath( com.esri.mo2.cs.geom.Path geom )
    {
	    return disjointFromPath( geom );
    }

    private boolean disjointFromPath( com.esri.mo2.cs.geom.Path geom ) {
	    if( geom.getEnvelopeByRef().clem_disjointEnvelope( this.getEnvelopeByRef())) {
		    return true;
	    }
	    double x[], y[];
	    x = geom.getPoints().getXByRef();
	    y = geom.getPoints().getYByRef();

	    // firstWrapNext makes pathDisjointLine test this path's closing segment, and
	    // secondWrapNext adds geom's closing segment to the loop. Each is set only for a Ring that
	    // is not already closed.
	    boolean firstWrapNext = false;
	    if( this instanceof Ring ) {
		    firstWrapNext = !( this.isClosed());
	    }

	    boolean secondWrapNext = false;
	    if( geom instanceof Ring ) {
		    secondWrapNext = !( geom.isClosed());
	    }

	    int j;
	    int i;
	    if( secondWrapNext ) {
		    i = 0;
		    j = x.length - 1;
	    } else {
		    i = 1;
		    j = 0;
	    }
	    for( ; i < x.length; i++, j++ ) {
		    if( j == x.length ) {
			     j = 0;
		    }

		    if( !( this.pathDisjointLine( x[ j ], y[ j ], x[ i ], y[ i ], firstWrapNext ))) {
			    return false;
		    }
	    }

	    return true;
    }

    /**
     * Bits: 1 left, 4 right, 8 below, 2 above. One x bit and one y bit can combine; for example,
     * left and below gives 9. Two codes that share a bit put both points beyond the same side.
     */
    private int envelopeOutcode( Envelope env, double x, double y ) {
	    int outcode = 0x0000;

	    // See which side of the env the point lies on. Note that each
		// point can lie in two different sides
	    if( RelativeCompare.lt( x, env.getXMin())) {    /* to left of rectangle */
			outcode |= 0x0001;
        } else if( RelativeCompare.gt( x, env.getXMax())) {    /* to right of rectangle */
			outcode |= 0x0004;
        }
	    if( RelativeCompare.lt( y, env.getYMin())) {     /* below rectangle */
			outcode |= 0x0008;
        } else if( RelativeCompare.gt( y, env.getYMax())) {    /* above rectangle */
			outcode |= 0x0002;
        }
	    return outcode;

    }

    /**
     * Any Path with the same vertices in the same order, compared with Cogo.equal, is equal; a
     * reversed path is not.
     */
    public boolean equals( Object obj ) {
        if( obj instanceof Path ) {
	        if( this == obj ) {
		        return true;
	        }
	        Path toComp = ( Path ) obj;

	        PointCollection pc1 = this.getPoints();
	        PointCollection pc2 = toComp.getPoints();

	        if( pc1.size() != pc2.size()) {
		        return false;
	        }

	        double[] newXvalues = pc1.getXByRef();
	        double[] newYvalues = pc1.getYByRef();
	        double[] myXvalues = pc2.getXByRef();
	        double[] myYvalues = pc2.getYByRef();

	        for( int j = 0; j < pc1.size(); j++ ) {
		        if( !Cogo.equal( newXvalues[ j ], newYvalues[ j ], myXvalues[ j ], myYvalues[ j ] )) {
			        return false;
		        }
	        }

	        return true;
        }
	    return false;
    }

    /**
     * Equal paths have the same number of vertices. Coordinates are compared with a tolerance in
     * equals, so only the vertex count is used.
     */
    public int hashCode() {
	    return this.points.size();
    }

    final class SegmentBounds {
	    double x1, y1;
	    double x2, y2;
	    double minX, minY;
	    double maxX, maxY;

	    SegmentBounds( double x1, double y1, double x2, double y2 ) {
		    this.x1 = x1;
		    this.y1 = y1;
		    this.x2 = x2;
		    this.y2 = y2;

		    if( x1 < x2 ) {
			    this.minX = x1;
			    this.maxX = x2;
		    } else {
				this.minX = x2;
			    this.maxX = x1;
		    }
		    if( y1 < y2 ) {
			    this.minY = y1;
			    this.maxY = y2;
		    } else {
				this.minY = y2;
			    this.maxY = y1;
		    }
	    }

	    /**
	     * Orders by minX, then minY, maxX and maxY. The early exit in isValid depends only on the
	     * minX ordering.
	     */
	    int compareToSegment( SegmentBounds s2 ) {
		    if( this.minX < s2.minX ) {
			    return -1;
		    } else if( this.minX > s2.minX ) {
			    return 1;
		    }

		    if( this.minY < s2.minY ) {
			    return -1;
		    } else if( this.minY > s2.minY ) {
			    return 1;
		    }

		    if( this.maxX < s2.maxX ) {
			    return -1;
		    } else if( this.maxX > s2.maxX ) {
			    return 1;
		    }

		    if( this.maxY < s2.maxY ) {
			    return -1;
		    } else if( this.maxY > s2.maxY ) {
			    return 1;
		    }

		    return 0;
	    }

	    /**
	     * Consecutive segments share a vertex and would always report an intersection. Sorting
	     * loses their order, so the join is tested both ways, comparing coordinates exactly.
	     */
	    boolean crossesSegment( SegmentBounds other ) {
            if( ( this.x1 == other.x2 ) && ( this.y1 == other.y2 )) {
	            return false;
            }

		    if( ( this.x2 == other.x1 ) && ( this.y2 == other.y1 )) {
			    return false;
		    }

		    return Line2D.linesIntersect( this.x1, this.y1, this.x2, this.y2, other.x1, other.y1, other.x2, other.y2 );
	    }

    }

    final class SegmentComparator implements Comparator {
	    public int compare( Object o1, Object o2 ) {
		    return (( SegmentBounds ) o1 ).compareToSegment(( SegmentBounds ) o2 );
	    }

	    public boolean equals( Object obj ) {
		    return true;
	    }
    }
}
