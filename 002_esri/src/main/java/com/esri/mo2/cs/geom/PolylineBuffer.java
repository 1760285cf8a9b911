/*
 * Builds buffer rings around a path in a normalised frame: the constructor shifts the points to
 * the envelope centre and scales the larger extent to 10 units, and toPointCollection maps results
 * back. addOffsetSegments turns each vertex triple from nextPoint into an offset PathLine, plus a
 * PathArc at turns with positive rightOf. intersectSegments connects every pair whose x ranges
 * overlap. extractRings follows the connections into closed loops and keeps those whose first
 * connection point lies at the scaled radius from the path, emitting each through traceRing into
 * coordinate lists that are reset after every ring.
 */
package com.esri.mo2.cs.geom;

import com.esri.mo2.util.DoubleCollection;
import com.esri.mo2.util.FloatingPointCompare;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

/**
 *  Generates buffer rings around a polyline.
 *
 */
class PolylineBuffer {

    /**
     * Shifted and scaled copy of the source; every geometry step works on it.
     */
    PointCollection points;
    /**
     * Offset segments in creation order, the order extractRings searches.
     */
    Vector segments;
	/**
	 * Path over the scaled points, used to measure a loop point's distance from the source.
	 */
	BasePolyline polyline;

    double arcAngle;
    double scaledRadius;
    double scaledTolerance;
	/**
	 * scaled = (orig - centre) * scale, and orig = scaled * inverseScale + centre.
	 */
	double centerX, centerY;
	double scale;
	double inverseScale;
    
    Point startPoint;
    Point endPoint;
    Point savedPoint;
    boolean finished;
    boolean started;
    boolean hasMore;
    PointIterator pointIterator;

    DoubleCollection xValues;
    DoubleCollection yValues;

    /**
     * Transforms source to buffer points.
     */
    static void buffer(PointCollection source, double radius, double tolerance, Vector resultRings) {

        new PolylineBuffer(source, radius, tolerance).generate(resultRings);

    }

    /**
     * Clears the collected coordinates.
     */
    void resetCoordinates() {
        // Called after each ring so the next one starts with empty lists.
        xValues.reset();
        yValues.reset();
    }

    /**
     * Adds individual coordinate data point.
     */
    void addCoordinate(double x, double y) {
        xValues.addDouble(x);
        yValues.addDouble(y);
    }

    /**
     * Returns angle associated with buffered segment.
     */
    double getArcAngle() {
        return arcAngle;
    }
    
    /**
     * Returns scaled radius.
     */
    double getScaledRadius() {
        return scaledRadius;
    }

    /**
     * Generates buffer rings into the collector.
     */
     private void generate(Vector ringCollector) {
        // With fewer than three points nothing is added to ringCollector.
        if (points.size() < 3) {
		}  else {
			// Order matters: intersections need every segment, and ring extraction needs the
			// prepared connections.
			addOffsetSegments();
			intersectSegments();
			extractRings(ringCollector);
		}
    }

    private void intersectSegments() {
        final Point[] intersectPoints = {new Point(), new Point()};
        final Vector2D[] directions = {new Vector2D(), new Vector2D()};
		// Sorting a copy leaves segments in the creation order extractRings relies on.
		PathElement[] array = new PathElement[segments.size()];
		for (int i = 0; i < segments.size(); ++i) {
			array[i] = (PathElement)segments.get(i);
		}
		Arrays.sort(array, new SegmentComparator());
        for (int k = 0; k < array.length; ++k) {
			PathElement c1 = array[k];
        	for (int m = k + 1; m < array.length; ++m) {
				PathElement c2 = array[m];
				// Sorted by minX, so no later element can overlap c1
				if (c2.bounds.minX > c1.bounds.maxX) {
					break;
				}
				// Each x-overlapping pair is passed once, with the earlier-sorted element as
				// receiver; the scratch arrays are reused.
				c1.connect(c2, intersectPoints, directions); 
			}
        }
		// Runs only after every pair has been connected.
		for (int m = 0; m < segments.size(); ++m) {
				PathElement c1 = (PathElement)segments.get(m);
				c1.prepareConnections();
		}
    }

	/**
	 * Orders boxes by minX, then minY, then maxX; boxes equal in all three compare as 0.
	 */
	private static final class SegmentComparator 
						implements Comparator {

		public int compare(Object o1, Object o2) {
			PathElement c1 = (PathElement)o1;
			PathElement c2 = (PathElement)o2;
			TolerantBoundingBox tbox1 = c1.bounds;
			TolerantBoundingBox tbox2 = c2.bounds;
			if (tbox1.minX < tbox2.minX) {
				return -1;
			} else if (tbox1.minX > tbox2.minX) {
				return +1;
			} else if (tbox1.minY < tbox2.minY) {
				return -1;
			} else if (tbox1.minY > tbox2.minY) {
				return +1;
			} else if (tbox1.maxX < tbox2.maxX) {
				return -1;
			} else if (tbox1.maxX > tbox2.maxX) {
				return +1;
			} else {
				return 0;
			}
		}

	}

    /**
     * No-argument constructor.
     */
    private PolylineBuffer() {
		segments = new Vector();
    }

    /**
     * Constructor.
     */
    private PolylineBuffer(PointCollection points, double radius, double tolerance) {
		segments = new Vector();
		Envelope ext = points.getEnvelope();
		centerX = (ext.getXMin() + ext.getXMax()) / 2.0;
		centerY = (ext.getYMin() + ext.getYMax()) / 2.0;

		double scalingAverage = 0.0;
		// The larger extent, floored at 0.001 so a point cannot divide by zero; width 500 and
		// height 200 give scale 0.02, and a point 250 right of centre lands at x = 5.
		if (ext.getWidth() > ext.getHeight()) {
			scalingAverage = ext.getWidth();
		} else {
			scalingAverage = ext.getHeight();
		}
		if (scalingAverage < 0.001) {
			scalingAverage = 0.001;
		}
		scale = 10.0 / scalingAverage;
		inverseScale = 1.0 / scale;
		double[] xOrig = points.getXByRef();
		double[] yOrig = points.getYByRef();
		// New arrays are filled, so the source arrays taken by reference stay unchanged.
		double[] xShifted = new double[xOrig.length];
		double[] yShifted = new double[yOrig.length];
		for (int i = 0; i < xShifted.length; ++i) {
            xShifted[i] = (xOrig[i] - centerX) * scale;
            yShifted[i] = (yOrig[i] - centerY) * scale;
		}
        this.points = new BasePointsArray(xShifted, yShifted, false);

        // Radius and tolerance scale like the coordinates, keeping distances consistent.
        this.scaledRadius = radius * scale;
        this.scaledTolerance = tolerance * scale;
        started = false;
        finished = false;
        hasMore = true;
        // Unscaled values suffice since only tolerance/radius matters; tolerance 0.1 and radius 2
        // give 2·acos(0.95) ≈ 0.635 rad, and Math.abs lets a negative radius give the same angle.
        arcAngle = 2.0 * Math.abs(Math.acos(1.0 - tolerance / Math.abs(radius)));
        final int preScale = 360;
        xValues = new DoubleCollection(preScale);
        yValues = new DoubleCollection(preScale);
        savedPoint = new Point();
		polyline = new BasePolyline(new BasePath(this.points));
    }

    /**
     * Adds node for fast traversal of segments.
     */
    private void addSegment(PathElement node) {
		segments.add(node);
    }

    /**
     * Navigates the points in tracing down the successive sides of the figure
     * geometry.
     * 
     * @param pfrom structure whose contents have been moved back by one point
     *        in the sequence and which becomes <tt>at</tt>'s predecessor after
     *        the method exits.
     * @param pat structure whose contents are copied into <tt>pfrom</tt> before the
     *        point passed in <tt>pto</tt> is copied into <tt>pat</tt> as a
     *        consequence of the method exit
     * @param pto receptor, upon method invocation, for the next point in the sequence -
     *        i.e. that following <tt>pat</tt>.
     */
    boolean nextPoint(Point pfrom, Point pat, Point pto) {
        if (finished) {
            return false;
        }
        
        if (!started) {
			// First call seeds pat and pto with the first two distinct points and pfrom with the
			// last point, returning false if all points coincide.
			startPoint = points.getStartPoint();
			endPoint = points.getEndPoint();
			pointIterator = points.iterator();
			pointIterator.nextPoint(pat);
			hasMore = pointIterator.nextPoint(pto);
				// Skip through series of identical points at start of path
			while (Cogo.equal(startPoint, pto)) {
				if (hasMore) {
					hasMore = pointIterator.nextPoint(pto);
				} else {
					return false;
				}
			}
        	savedPoint.x = pto.x;
         	savedPoint.y = pto.y;
        	pfrom.x = endPoint.x;
        	pfrom.y = endPoint.y;
            started = true;
			// A closed path would make pfrom equal pat, so one extra shift is made.
			if (Cogo.equal(startPoint, endPoint)) {
				return nextPoint(pfrom, pat, pto);
			} else {
            	return true;
			}
        }             

        // Copy
        pfrom.x = pat.x;
        pfrom.y = pat.y;
        pat.x = pto.x;
        pat.y = pto.y;
        
			if (!hasMore) {
				// Test for closing point
				if (Cogo.relativeEqual(startPoint, endPoint)) {
					// Closed
					pto.x = savedPoint.x;
					pto.y = savedPoint.y;
				} else {
					pto.x = startPoint.x;
					pto.y = startPoint.y;
				}
				finished = true;
				return true;
			}
			hasMore = pointIterator.nextPoint(pto); 
        // Skip ahead to next different point (if possible)
        while (Cogo.equal(pat, pto)) {
        	if (hasMore) {
        		hasMore = pointIterator.nextPoint(pto);
        	} else {
				if (Cogo.equal(startPoint, endPoint)) {
					// Closed
					pto.x = savedPoint.x;
					pto.y = savedPoint.y;
				} else {
        		pto.x = startPoint.x;
        		pto.y = startPoint.y;
				}
        		finished = true;
        		return true;
        	}
        }
 
        return true;
    }
       
    /**
     * Adds offset segments along the path.
     */
    void addOffsetSegments() {
        final UnitVector2D unitVectorIn = new UnitVector2D();
        final Point startPoint = new Point();
        final Point endPoint = new Point();
        final Point pt1 = new Point();
        final Point pt2 = new Point();
        final Point pt3 = new Point();
        if (nextPoint(pt1, pt2, pt3)) {
            unitVectorIn.reset(pt1, pt2);
          do {
              // Offsets both ends of edge pt1→pt2 by -scaledRadius; the PathLine runs from pt1's
              // offset to pt2's.
              Cogo.locateOffsetPoint(pt2, unitVectorIn, -scaledRadius, startPoint); 
              Cogo.locateOffsetPoint(pt1, unitVectorIn, -scaledRadius, endPoint);  
                addSegment(new PathLine(endPoint, startPoint, this));
                // Switching to pt2→pt3 after both offsets gives the arc's end direction and the
                // next incoming edge.
                unitVectorIn.reset(pt2, pt3);
				// Collinear points where pt3 doubles back toward pt1 count as a turn, so the
				// reversal gets an arc.
				double rt = Cogo.rightOf(pt1, pt2, pt3);
					// FPEQ
				if (FloatingPointCompare.eq(rt, 0.0) && 
							Cogo.station(pt2, pt1, pt3) > 0.0) {
					rt = 1.0;
				}
				if (rt > 0.0) {
                    Cogo.locateOffsetPoint(pt2, unitVectorIn, -scaledRadius, endPoint); 
                    addSegment(new PathArc(startPoint, endPoint, pt2, this));
                }
            } while (nextPoint(pt1, pt2, pt3)); 
        }
    }

    void extractRings(Vector ringCollector) {
		// searchStart only moves past each start element taken, so the outer loop ends within one
		// pass over segments.
		int searchStart = 0;
		while (true) {
			PathElement startElement = null;
			for (int idx = searchStart; idx < segments.size(); ++idx) {
				PathElement ce = (PathElement)segments.get(idx);
				if (!ce.isVisited()) {
					searchStart = idx + 1;
					startElement = ce;
					break;
				}
			}
			if (startElement == null) {
				return;
			}
			startElement.setVisited(true);
			// find connection to startElement
			int index = startElement.connections.findEntryIndex(startElement);
			if (index < 0) {
				continue;
			}
			PathElement currentElement = startElement;
			currentElement.connections.get(index);
			Vector firstConnections = new Vector();
			// Each step records the current index, leaves through the next connection, and finds
			// on the new element the entry for the same point from the old element; it stops when
			// no entry follows the index or on returning to startElement.
			while (index >= 0) {
				firstConnections.add(new Integer(index));
				int plusOne = index + 1;
				if (currentElement.connections.size() < (index + 2)) {
					break;
				}
				Connection2 lastConnection = currentElement.connections.get(plusOne);
				PathElement oldPathElement = currentElement;
				currentElement = lastConnection.curve;
				index = 
						currentElement.connections.indexOf(lastConnection.point, 
											oldPathElement);
				currentElement.connections.get(index);
				currentElement.setVisited(true);
				if (currentElement == startElement) {
					break; 
            	}
        	}
			// A return to startElement after several steps closes a loop, kept only if its first
			// connection point is scaledRadius from the path; squared distances avoid a square
			// root.
			if (currentElement == startElement && firstConnections.size() > 1) {
				// A loop has completed
				index = ((Integer)firstConnections.get(0)).intValue();
				Connection2 connection2 = startElement.connections.get(index);
				double dist = polyline.distanceSqToPoint(connection2.point.x, 
												connection2.point.y);
				if (RelativeCompare.eq(scaledRadius * scaledRadius, dist)) {
					traceRing(startElement, firstConnections);
					// The ring is mapped back to source coordinates, then the shared lists are
					// cleared.
					ringCollector.add(toPointCollection());
					resetCoordinates();
				}
			}
		}
    }

	private void traceRing(PathElement startElement, Vector firstConnections) {
		// Replays the recorded walk: each element emits from its recorded index, then the curve of
		// the following connection is taken; indices must come from a walk from this startElement.
		PathElement currentElement = startElement;
		for (int idx = 0; idx < firstConnections.size(); ++idx) {
			int index = ((Integer)firstConnections.get(idx)).intValue();
			currentElement.emitBetween(index); 
			Connection2 connection2 = 
					currentElement.connections.get(index + 1);
			currentElement.connections.get(index);
			currentElement = connection2.curve;
		}
	}

	private void printListing() {
		// Prints each segment's ends, length and connections to standard output, marking arcs.
		System.out.println("LISTING");
		for (int idx = 0; idx < segments.size(); ++idx) {
			PathElement pathElement = (PathElement)segments.get(idx);
			if (pathElement instanceof PathArc) {
				System.out.print("Arc ");
			}
			System.out.print("START(" + pathElement.getStart().getX() + ", " + pathElement.getStart().getY() +")");
			System.out.print("---END(" + pathElement.getEnd().getX() + ", " + pathElement.getEnd().getY() +")");
			System.out.println(" LENGTH = " + pathElement.length);
			pathElement.connections.dump();
		}
		System.out.println("--------");
	}

    /**
     * Returns buffer polygon as a point collection.
     */
    private PointCollection toPointCollection() {
        PointCollection points = null;
        double[] tempX = xValues.toArray();
        double[] tempY = yValues.toArray();
		// With scale 0.02 and centre x 100, a ring x of 5 returns to 5 × 50 + 100 = 350.
		for (int i = 0; i < tempX.length; ++i) {
            tempX[i] = tempX[i] * inverseScale + centerX;
            tempY[i] = tempY[i] * inverseScale + centerY;
		}
        points = new BasePointsArray(tempX, tempY);

        return points;
    }

} // PolylineBuffer
