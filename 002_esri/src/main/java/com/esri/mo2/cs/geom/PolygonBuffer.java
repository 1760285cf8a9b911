/*
 * Builds the outline of a buffer at a given radius around a polygon ring. nextPoint walks the ring
 * as (previous, current, next) vertex triples. addEdges turns each triple into an offset
 * LineSegment, plus an ArcSegment around the vertex at turns with positive rightOf, and keeps them
 * in a circular doubly linked list. linkSegments cuts segments at their crossings and relinks
 * them, so following getNext from firstNode skips the parts cut away. finishNodes asks each
 * remaining segment to emit its vertices, and toPointCollection packs the coordinates gathered by
 * addPoint; nextPoint's state is never reset, so an instance serves one call.
 */
package com.esri.mo2.cs.geom;

import com.esri.mo2.util.DoubleCollection;
import com.esri.mo2.util.FloatingPointCompare;

/**
 *  Generates buffer polygon around simple polygon.
 *
 */
class PolygonBuffer {
    /**
     * firstNode is the segment with the smallest bounds minX, where every walk starts and ends;
     * lastNode is the first segment added, and new segments go just before it, so getNext follows
     * insertion order.
     */
    Segment2 firstNode, lastNode;
    PointCollection sourcePoints;
    double tolerance;
    double radius;
    double arcAngle;
    int nodeCount;
    /**
     * nextPoint's iteration state: started flips on the first call, done after the last triple is
     * returned, and hasMore records what the iterator last reported.
     */
    boolean done;
    boolean started;
    boolean hasMore;
    
    /**
     * startPoint and endPoint decide whether the ring is closed; savedPoint keeps the second
     * distinct vertex so a closed ring's last triple can wrap to it.
     */
    Point startPoint;
    Point endPoint;
    Point savedPoint;
    PointIterator pointIterator;

    /**
     * addPoint appends to both collections together, so index i of each forms one output vertex.
     */
    DoubleCollection xValues;
    DoubleCollection yValues;

    /**
     * Transforms source to buffer points.
     */
    static PointCollection buffer2(PointCollection source, double radius, double tolerance) {
        PointCollection result = null;

        // Null means no outline: fewer than three points, or no point differs from the start.
        result = new PolygonBuffer(source, radius, tolerance).computeBuffer();

        // e.g. when every point is identical, the result is the first ring of a buffer around the
        // start point alone.
        if (result == null) {
            Point start = source.getStartPoint();
			result = start.buffer(radius, tolerance).getRing(0).getPoints();
        }
        return result;
    }

    /**
     * Adds individual coordinate data point.
     */
    void addPoint(double x, double y) {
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
     * Returns radius.
     */
    double getRadius() {
        return radius;
    }

    /**
     * Returns buffer point collection.
     */
     private PointCollection computeBuffer() {
        // Fewer than three points cannot enclose an area; null sends buffer2 to its point
        // fallback.
        if (sourcePoints.size() < 3) {
            return null;
        }

        addEdges();
        if (firstNode == null) {
            return null;
        }

        // Order matters: linkSegments needs the full list from addEdges, and finishNodes must walk
        // the links it leaves so cut-away segments are not emitted.
        linkSegments();
        finishNodes();

        PointCollection ret = toPointCollection();

        return ret;
    }

    /**
     * No-argument constructor.
     */
    private PolygonBuffer() {
    }

    /**
     * Constructor.
     */
    private PolygonBuffer(PointCollection sourcePoints, double radius, double tolerance) {
        this.sourcePoints = sourcePoints;
        this.radius = radius;
        this.tolerance = tolerance;
        nodeCount = 0;
        started = false;
        done = false;
        hasMore = true;

       // The angle an arc of this radius spans when its chord strays by at most tolerance, from
       // sagitta = r(1 - cos(θ/2)); radius 10 and tolerance 0.5 give 2·acos(0.95) ≈ 0.635 rad,
       // about 36°. acos yields NaN once tolerance/radius exceeds 2.
       arcAngle = 2.0 * Math.abs(Math.acos(1.0 - tolerance / radius)); 

        int preScale = 360;
        xValues = new DoubleCollection(preScale);
        yValues = new DoubleCollection(preScale);
        savedPoint = new Point();
    }

    /**
     * Adds node for fast traversal of segments.
     */
    private void addNode(Segment2 node) {
        // A lone node links to itself both ways, forming a one-element ring.
        if (firstNode == null) {
            firstNode =  node;  
            lastNode = node;
            node.setNext(node);
            node.setPrevious(node);
            nodeCount++;
        } else {
            // Strict less-than keeps the earlier segment when minX ties.
            if (node.getBounds().minX < firstNode.getBounds().minX) {
                firstNode = node; 
            }
            // Splices node between lastNode's predecessor and lastNode, the tail of the ring;
            // adding A, B, C gives A→B→C→A.
            node.setNext(lastNode);
            node.setPrevious(lastNode.getPrevious());
            lastNode.getPrevious().setNext(node);
            lastNode.setPrevious(node);
            nodeCount++;
        }
    }

    /**
     * Iterator.
     */
    boolean nextPoint(Point pfrom, Point pat, Point pto) {
        if (done) {
            return false;
        }
        
        // On the first call pat gets the first point and pto the first point that differs from it;
        // if none differs, no triple exists and false is returned.
        if (!started) {
        	// Set end points
        	startPoint = sourcePoints.getStartPoint();
        	endPoint = sourcePoints.getEndPoint();
        	// Move to first vertex
        	pointIterator = sourcePoints.iterator();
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
        	// pfrom starts at the last point, so an open ring is walked as if it closed from its
        	// end back to its start.
        	pfrom.x = endPoint.x;
        	pfrom.y = endPoint.y;
            started = true;
			// In a closed ring (end, start, second) would have pfrom equal to pat, so one more
			// shift is made. For (0,0),(1,0),(1,1),(0,1),(0,0) the calls give ((0,0),(1,0),(1,1)),
			// ((1,0),(1,1),(0,1)), ((1,1),(0,1),(0,0)), ((0,1),(0,0),(1,0)), then false.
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
        
			// Input is used up, so pto wraps to savedPoint for a closed ring or to startPoint for
			// an open one; done makes this the last triple.
			if (!hasMore) {
				// Test for closing point
				if (Cogo.equal(startPoint, endPoint)) {
					// Closed
					pto.x = savedPoint.x;
					pto.y = savedPoint.y;
				} else {
					pto.x = startPoint.x;
					pto.y = startPoint.y;
				}
				done = true;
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
        		done = true;
        		return true;
        	}
        }
 
        return true;
    }
       
    /**
     * Adds edges for polygon.
     */
    void addEdges() {
        // Scratch objects reused for every triple; unitVectorIn holds the unit direction of the
        // edge entering pt2.
        final UnitVector2D unitVectorIn = new UnitVector2D();
        final Point startPoint = new Point();
        final Point endPoint = new Point();
        final Point pt1 = new Point();
        final Point pt2 = new Point();
        final Point pt3 = new Point();
        if (nextPoint(pt1, pt2, pt3)) {
            unitVectorIn.reset(pt1, pt2);
          do {
              // Both ends of edge pt1→pt2 are offset by -radius against that edge's direction; the
              // line runs from pt1's offset to pt2's, and startPoint is where an arc at pt2
              // begins.
              Cogo.locateOffsetPoint(pt2, unitVectorIn, -radius, startPoint); 
              Cogo.locateOffsetPoint(pt1, unitVectorIn, -radius, endPoint);  
                addNode(new LineSegment(endPoint, startPoint, this));
                // Must follow both offsets: the outgoing direction pt2→pt3 serves the arc's end
                // and the next triple's incoming edge.
                unitVectorIn.reset(pt2, pt3);
				// Collinear points where, by Cogo.station along pt2→pt1, pt3 lies ahead mean the
				// path doubles back; that reversal is treated as a turn and gets an arc.
				double rt = Cogo.rightOf(pt1, pt2, pt3);
					// FPEQ
				if (FloatingPointCompare.eq(rt, 0.0) && 
							Cogo.station(pt2, pt1, pt3) > 0.0) {
					rt = 1.0;
				}
				if (rt > 0.0) {
                    Cogo.locateOffsetPoint(pt2, unitVectorIn, -radius, endPoint); 
                    // The arc is centred on pt2 and joins the end of the incoming offset line to
                    // the start of the outgoing one.
                    addNode(new ArcSegment(startPoint, endPoint, pt2, this));
                }
            } while (nextPoint(pt1, pt2, pt3)); 
        }
    }

    /**
     * Links offset segments at their intersections into the buffer outline.
     */
    void linkSegments() {
        Segment2 segment1, segment2, firstCandidate, lastCandidate;
        segment1 = firstNode;
        double bestStation;
        double lastStation;
        final Point lastPf2 = new Point();
        final Point firstPf2 = new Point();
        Point[] intersectPoints = {new Point(), new Point()};
        // lastStation is set only here; lastCandidate is only chosen while segment1 is firstNode,
        // which occurs in the first pass alone.
        lastStation = -1.0e+40;
        bestStation = 1.0e+40;
        final Point currentPoint = new Point();
        final Vector2D vector1 = new Vector2D();
        final Vector2D vector2 = new Vector2D();

        do {
            // A successor that already starts where segment1 ends shares a vertex rather than
            // crossing it, so it is skipped.
            segment2 = segment1.getNext();
            if (segment2 != segment1) {
				if (Cogo.equal(segment1.getEnd(), segment2.getStart())) {
	                segment2 = segment2.getNext();
				}
			}
            firstCandidate = null;
            lastCandidate = null;
            // firstCandidate is where segment1 will be cut and continue; lastCandidate, on
            // firstNode, is a segment entering it, where its start is cut.
            bestStation = 1.0e+40;
            do {
                if (segment2 != segment1) {
                    // A predecessor already joined at segment1's start is a shared end, not a
                    // crossing, so the scan ends there.
                    if (segment1.getPrevious() == segment2  && 
							Cogo.equal(segment1.getStart(), segment2.getEnd())) {
						break;
                    }
                    int intersections = segment1.intersect(segment2, intersectPoints);
                    if (intersections == 2) {
                        // With two hits only the one with the smaller station, nearer segment1's
                        // start, is used.
                        if (Cogo.station(segment1.getStart(), segment1.getEnd(),  intersectPoints[0])
                                    < Cogo.station(segment1.getStart(), segment1.getEnd(), intersectPoints[1])) {
                            currentPoint.x = intersectPoints[0].x;
                            currentPoint.y = intersectPoints[0].y;
                        } else {
                            currentPoint.x = intersectPoints[1].x;
                            currentPoint.y = intersectPoints[1].y;
                        }
                    } else if (intersections == 1) {
                            currentPoint.x = intersectPoints[0].x;
                            currentPoint.y = intersectPoints[0].y;
                    }
                    if (intersections > 0) {
                        double currentStation = Cogo.station(segment1.getStart(), segment1.getEnd(),  currentPoint);
                        // FPGT
                        if (FloatingPointCompare.gt(currentStation, 0.0)) {
                            // For segments other than firstNode, the crossing with the smallest
                            // positive station wins.
                            if (segment1 != firstNode) {
                                // FPEQ
                                if (FloatingPointCompare.eq(currentStation, bestStation)) {
                                    double currentBearing = Cogo.rightOf(segment1.getStart(),
                                                                           segment1.getEnd(),  segment2.getEnd());
                                    double testBearing = Cogo.rightOf(segment1.getStart(),
                                                                            segment1.getEnd(),  firstCandidate.getEnd());

                                    if ((currentBearing <= 0) && (testBearing > 0)) {
                                        firstCandidate = segment2;
                                        firstPf2.x = currentPoint.x;
                                        firstPf2.y = currentPoint.y;
                                        bestStation = currentStation;
                                    } else {
                                        double currentBearing2 = Cogo.rightOf(currentPoint, firstCandidate
                                                                         .getStart(),  segment2.getStart());
                                        if (currentBearing2 < 0) {
                                            firstCandidate = segment2;
                                            firstPf2.x = currentPoint.x;
                                            firstPf2.y = currentPoint.y;
                                            bestStation = currentStation;
                                        }
                                    }
                                } else if ((currentStation < bestStation) && (FloatingPointCompare.ge(currentStation, 0.0))) {
                                   firstCandidate = segment2;
                                   firstPf2.x = currentPoint.x;
                                   firstPf2.y = currentPoint.y;
                                   bestStation = currentStation;
                                }
                            } else {
                                // On firstNode the cross product of both directions at the
                                // crossing decides: negative makes segment2 a lastCandidate,
                                // keeping the farthest; otherwise it competes for firstCandidate,
                                // keeping the nearest.
                                segment1.direction(vector1, currentPoint);
                                segment2.direction(vector2, currentPoint);
                                double crossProduct = vector1.cross(vector2);
                                // Parallel directions: a crossing at segment2's end counts as
                                // negative, any other as positive.
                                if (FloatingPointCompare.eq(crossProduct, 0.0)) {
                                    if (Cogo.equal(currentPoint, segment2.getEnd())) {
                                        crossProduct = -1; 
                                    } else if (Cogo.equal(currentPoint, segment2.getStart())) {
                                        crossProduct = 1; 
                                    } else if (segment2.isLine() && segment1.isArc()) {
                                        crossProduct = 1;
                                    } else {
                                        crossProduct = 1;
                                    }
                                }
                                if (crossProduct < 0) {
                                    if ((currentStation > lastStation) &&
                                            (FloatingPointCompare.gt(currentStation, 0.0))) {
                                        lastCandidate = segment2;
                                        lastPf2.x = currentPoint.x;
                                        lastPf2.y = currentPoint.y;
                                        lastStation = currentStation;
                                    }
                                } else if ((currentStation < bestStation) && (FloatingPointCompare.gt(currentStation, 0.0))) {
                                    firstCandidate = segment2;
                                    firstPf2.x = currentPoint.x;
                                    firstPf2.y = currentPoint.y;
                                    bestStation = currentStation;
                                }
                            }
                        }
                    }
                }
                segment2 = segment2.getNext();
            } while (segment2 != segment1);
            // Cuts segment1 at the crossing and links it straight to firstCandidate, so segments
            // between them drop out of the getNext chain.
            if (firstCandidate != null) {
                segment1.setEnd(firstPf2);
                firstCandidate.setStart(firstPf2);
                segment1.setNext(firstCandidate);
                firstCandidate.setPrevious(segment1);
            }
            if (lastCandidate != null) {
                segment1.setStart(lastPf2);
                lastCandidate.setEnd(lastPf2);
                segment1.setPrevious(lastCandidate);
                lastCandidate.setNext(segment1);
            }
        // Advances along the rewired link, so only kept segments are visited.
        segment1 = segment1.getNext();
        } while (segment1 != firstNode);
    }

    /**
     * Finishes nodes associated with polygon.
     */
    private void finishNodes() {
        Segment2 segment1;
        segment1 = firstNode;
        // Walks the final links once from firstNode, emitting each kept segment in outline order.
        do {
            segment1.emitVertices();
            segment1 = segment1.getNext();
        } while (segment1 != firstNode);
    }

    /**
     * Returns buffer polygon as a point collection.
     */
    private PointCollection toPointCollection() {
        PointCollection points = null;
        double[] tempX = xValues.toArray();
        double[] tempY = yValues.toArray();
        // Wraps the coordinates received through addPoint, in order, into the result.
        points = new BasePointsArray(tempX, tempY);

        return points;
    }

} // PolygonBuffer
