// Stand-in for the SeShape class of the spatial database server's client SDK (not available here):
// a point, line or area shape made of parts, each part of one or more sub-parts (paths or rings),
// with the relations that shape filters test and the hand-over of its coordinates to a
// GeometryFactory.
package com.esri.sde.sdk.client;

import com.esri.sde.sdk.geom.GeometryFactory;

import java.awt.geom.Path2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SeShape implements Serializable {
    private static final long serialVersionUID = 1L;
    static final int NIL = 0, POINT = 1, LINE = 4, AREA = 8, MULTI = 256;

    private int kind = NIL;
    /** [part][sub-part][x0, y0, x1, y1, ...] */
    private double[][][] parts = new double[0][][];

    /**
     * The coordinate reference is only checked for null and is not kept, so coordinates stay plain
     * doubles; the SDK's shape keeps its coordinate reference and snaps coordinates to that
     * reference's grid of system units.
     */
    public SeShape(SeCoordinateReference coordRef) throws SeException {
        if (coordRef == null)
            throw new SeInvalidValueException("No coordinate reference");
    }

    public void generatePoint(int numPoints, SDEPoint[] points) throws SeException {
        check(numPoints, points);
        parts = new double[numPoints][][];
        for (int i = 0; i < numPoints; i++)
            parts[i] = new double[][] { { points[i].x, points[i].y } };
        kind = numPoints == 0 ? NIL : POINT;
    }

    public void generateLine(int numPoints, int numParts, int[] partOffsets, SDEPoint[] points)
            throws SeException {
        check(numPoints, points);
        parts = new double[numParts][][];
        for (int p = 0; p < numParts; p++)
            parts[p] = new double[][] { coords(points, partOffsets[p], end(p, numParts, partOffsets, numPoints)) };
        kind = numPoints == 0 ? NIL : LINE;
    }

    /**
     * Each part is an outer ring followed by its holes; a ring ends where it comes back to its
     * start, and the last ring of a part is closed when it does not.
     */
    public void generatePolygon(int numPoints, int numParts, int[] partOffsets, SDEPoint[] points)
            throws SeException {
        // Rings are taken as given, with no check that they form a valid polygon, and no error is
        // raised for a bad one; the SDK's shape checks a polygon when it generates it and rejects
        // an invalid one.
        check(numPoints, points);
        parts = new double[numParts][][];
        for (int p = 0; p < numParts; p++) {
            int from = partOffsets[p], to = end(p, numParts, partOffsets, numPoints);
            List<double[]> rings = new ArrayList<>();
            int start = from;
            for (int i = from + 1; i < to; i++) {
                if (points[i].x == points[start].x && points[i].y == points[start].y && i - start >= 3) {
                    rings.add(coords(points, start, i + 1));
                    start = i + 1;
                    i++;
                }
            }
            if (start < to)
                rings.add(coords(points, start, to));
            for (int r = 0; r < rings.size(); r++)
                rings.set(r, closed(rings.get(r)));
            parts[p] = rings.toArray(new double[0][]);
        }
        kind = numPoints == 0 ? NIL : AREA;
    }

    public void makeNil() {
        kind = NIL;
        parts = new double[0][][];
    }

    public boolean isNil() {
        return kind == NIL;
    }

    public boolean isPoint() {
        return kind == POINT;
    }

    public double[][][] getAllCoords() throws SeException {
        return parts;
    }

    int kind() {
        return kind;
    }

    private static void check(int numPoints, SDEPoint[] points) throws SeException {
        if (numPoints < 0 || points == null || points.length < numPoints)
            throw new SeInvalidValueException("Wrong number of points");
    }

    private static int end(int p, int numParts, int[] offsets, int numPoints) {
        return p + 1 < numParts ? offsets[p + 1] : numPoints;
    }

    private static double[] closed(double[] ring) {
        int n = ring.length;
        if (n >= 2 && ring[0] == ring[n - 2] && ring[1] == ring[n - 1])
            return ring;
        double[] c = java.util.Arrays.copyOf(ring, n + 2);
        c[n] = ring[0];
        c[n + 1] = ring[1];
        return c;
    }

    private static double[] coords(SDEPoint[] points, int from, int to) {
        double[] c = new double[(to - from) * 2];
        for (int i = from; i < to; i++) {
            c[(i - from) * 2] = points[i].x;
            c[(i - from) * 2 + 1] = points[i].y;
        }
        return c;
    }

    /** minX, minY, maxX, maxY; min above max when nil. */
    double[] envelope() {
        double[] e = { Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE };
        for (double[][] part : parts)
            for (double[] sub : part)
                for (int i = 0; i < sub.length; i += 2) {
                    e[0] = Math.min(e[0], sub[i]);
                    e[1] = Math.min(e[1], sub[i + 1]);
                    e[2] = Math.max(e[2], sub[i]);
                    e[3] = Math.max(e[3], sub[i + 1]);
                }
        return e;
    }

    boolean envelopeMeets(SeShape other) {
        double[] a = envelope(), b = other.envelope();
        return a[0] <= b[2] && b[0] <= a[2] && a[1] <= b[3] && b[1] <= a[3];
    }

    /** True when the shapes share a point: edges cross or touch, or one lies inside the other's area. */
    boolean meets(SeShape other) {
        if (!envelopeMeets(other))
            return false;
        if (edgesMeet(other, false))
            return true;
        return (other.kind == AREA && other.area().contains(firstX(), firstY()))
                || (kind == AREA && area().contains(other.firstX(), other.firstY()));
    }

    /** True when the other shape lies inside this area: all its points inside, no edge crossing. */
    boolean contains(SeShape other) {
        if (kind != AREA || !envelopeMeets(other))
            return false;
        Path2D area = area();
        for (double[][] part : other.parts)
            for (double[] sub : part)
                for (int i = 0; i < sub.length; i += 2)
                    if (!area.contains(sub[i], sub[i + 1]))
                        return false;
        return !edgesMeet(other, true);
    }

    private double firstX() {
        return parts[0][0][0];
    }

    private double firstY() {
        return parts[0][0][1];
    }

    private Path2D area() {
        Path2D.Double path = new Path2D.Double(Path2D.WIND_EVEN_ODD);
        for (double[][] part : parts)
            for (double[] ring : part) {
                path.moveTo(ring[0], ring[1]);
                for (int i = 2; i < ring.length; i += 2)
                    path.lineTo(ring[i], ring[i + 1]);
                path.closePath();
            }
        return path;
    }

    /** Edges meet; with properOnly, only crossings in the inside of both edges count. */
    private boolean edgesMeet(SeShape other, boolean properOnly) {
        for (double[][] part : parts)
            for (double[] a : part)
                for (double[][] otherPart : other.parts)
                    for (double[] b : otherPart)
                        for (int i = 0; i < Math.max(a.length - 2, 1); i += 2)
                            for (int j = 0; j < Math.max(b.length - 2, 1); j += 2) {
                                int ai = Math.min(i + 2, a.length - 2), bj = Math.min(j + 2, b.length - 2);
                                if (segmentsMeet(a[i], a[i + 1], a[ai], a[ai + 1], b[j], b[j + 1], b[bj],
                                        b[bj + 1], properOnly))
                                    return true;
                            }
        return false;
    }

    private static boolean segmentsMeet(double ax, double ay, double bx, double by, double cx, double cy,
            double dx, double dy, boolean properOnly) {
        double d1 = cross(cx, cy, dx, dy, ax, ay), d2 = cross(cx, cy, dx, dy, bx, by);
        double d3 = cross(ax, ay, bx, by, cx, cy), d4 = cross(ax, ay, bx, by, dx, dy);
        if (((d1 > 0 && d2 < 0) || (d1 < 0 && d2 > 0)) && ((d3 > 0 && d4 < 0) || (d3 < 0 && d4 > 0)))
            return true;
        if (properOnly)
            return false;
        return (d1 == 0 && onSegment(cx, cy, dx, dy, ax, ay)) || (d2 == 0 && onSegment(cx, cy, dx, dy, bx, by))
                || (d3 == 0 && onSegment(ax, ay, bx, by, cx, cy)) || (d4 == 0 && onSegment(ax, ay, bx, by, dx, dy));
    }

    private static double cross(double ax, double ay, double bx, double by, double px, double py) {
        return (bx - ax) * (py - ay) - (by - ay) * (px - ax);
    }

    private static boolean onSegment(double ax, double ay, double bx, double by, double px, double py) {
        return Math.min(ax, bx) <= px && px <= Math.max(ax, bx) && Math.min(ay, by) <= py && py <= Math.max(ay, by);
    }

    /** Hands the coordinates to a factory; a factory that refuses the shape type makes the value invalid. */
    Object toGeometry(GeometryFactory factory) throws SeException {
        int total = 0;
        for (double[][] part : parts)
            for (double[] sub : part)
                total += sub.length / 2;
        int type = kind == NIL ? NIL : kind + (parts.length > 1 ? MULTI : 0);
        try {
            factory.init(type, total, 2);
        } catch (RuntimeException e) {
            throw new SeInvalidValueException("Shape type " + type + " not taken: " + e);
        }
        double[] e = envelope();
        factory.envelope(e[0], e[1], e[2], e[3]);
        for (int p = 0; p < parts.length; p++) {
            factory.newPart(p);
            for (double[] sub : parts[p]) {
                factory.newSubPart(sub.length / 2);
                for (int i = 0; i < sub.length; i += 2)
                    factory.newPoint(sub[i], sub[i + 1]);
            }
        }
        return factory.getGeometry();
    }
}
