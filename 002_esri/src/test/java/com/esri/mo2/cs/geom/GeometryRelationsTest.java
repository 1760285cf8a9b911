/*
 * Builds small rectangles, segments and polygons with holes, then checks how they relate: envelope
 * union, clipping and relation codes, point-in-polygon with a hole, segment crossing and touching,
 * and clipping of paths to envelopes and polygons. Further tests cover polygon intersection, Java
 * serialization, combining shapes and M values on inserted points. The two helpers make the
 * shapes: ring traces a rectangle from two corners, and line makes a one-segment polyline.
 */
package com.esri.mo2.cs.geom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.junit.Test;

public class GeometryRelationsTest {

  /**
   * Five points from corner (x0, y0) to corner (x1, y1), the last repeating the first to close the
   * ring.
   */
  private static Ring ring(double x0, double y0, double x1, double y1) {
    return new BaseRing(new BasePointsArray(new double[] {x0, x1, x1, x0, x0},
        new double[] {y0, y0, y1, y1, y0}));
  }

  private static Polyline line(double x0, double y0, double x1, double y1) {
    return new BasePolyline(new BasePath(new BasePointsArray(new double[] {x0, x1},
        new double[] {y0, y1})));
  }

  @Test
  public void envelopeUnionAndIntersection() {
    // The polygon's envelope is the union of its rings' envelopes.
    BasePolygon two = new BasePolygon(new Ring[] {ring(0, 0, 2, 2), ring(5, 1, 8, 6)});
    // Envelope arguments read as x, y, width, height: rings (0,0)-(2,2) and (5,1)-(8,6) together
    // span x 0..8 and y 0..6.
    assertEquals(new Envelope(0, 0, 8, 6), two.getEnvelope());
    // The first envelope covers x -1..0 and y 3..4, so the enclosing envelope runs x from -1 to 8
    // (width 9) and y from 0 to 6.
    assertEquals(new Envelope(-1, 0, 9, 6),
        Envelope.enclose(new Envelope(-1, 3, 1, 1), two.getEnvelope()));

    Envelope a = new Envelope(0, 0, 10, 10);
    // Overlapping x 0..10 with x 5..15, and the same for y, leaves 5..10 on each axis, width and
    // height 5.
    assertEquals(new Envelope(5, 5, 5, 5), a.clip(new Envelope(5, 5, 10, 10)));
    // An envelope starting at x 11 lies past a's right edge at 10: clip returns null, while
    // calcIntersection returns an envelope that reports isNothing.
    assertNull(a.clip(new Envelope(11, 0, 1, 1)));
    assertTrue(a.calcIntersection(new Envelope(11, 0, 1, 1)).isNothing());

    // Expected codes by case: 4 for partial overlap, 1 for sharing only the edge at x = 10, 6 for
    // an envelope wholly inside a, 0 for that pair with the roles swapped, 2 for one far outside.
    assertEquals(4, a.clem_relateEnvelope(new Envelope(5, 5, 10, 10)));
    assertEquals(1, a.clem_relateEnvelope(new Envelope(10, 0, 5, 5)));
    assertEquals(6, a.clem_relateEnvelope(new Envelope(2, 2, 3, 3)));
    assertEquals(0, new Envelope(2, 2, 3, 3).clem_relateEnvelope(a));
    assertEquals(2, a.clem_relateEnvelope(new Envelope(20, 20, 1, 1)));

    // An envelope and a polygon meet through the polygon's own relations.
    assertTrue(new Envelope(1, 1, 5, 1).clem_overlapPolygon(two));
    // The previous envelope, x 1..6 and y 1..2, reaches into both rings; this one, x 2.5..3.5,
    // sits in the gap between them and so is disjoint.
    assertTrue(new Envelope(2.5, 2.5, 1, 1).clem_disjointPolygon(two));
  }

  @Test
  public void pointInPolygonWithHole() {
    // The second ring lies inside the first and acts as its hole.
    BasePolygon p = new BasePolygon(new Ring[] {ring(0, 0, 10, 10), ring(4, 4, 6, 6)});
    // Expected codes: 6 inside the filled part, 1 on either boundary, 2 in the hole or outside.
    assertEquals(6, p.clem_relatePoint(2, 2));
    assertEquals(2, p.clem_relatePoint(5, 5)); // in the hole
    assertEquals(1, p.clem_relatePoint(4, 5)); // on the hole's edge
    assertEquals(1, p.clem_relatePoint(10, 5));
    assertEquals(2, p.clem_relatePoint(20, 5));
    // The outer area of 100 less the hole's 4.
    assertEquals(96, p.getArea(), 1e-9);

    assertTrue(new Point(2, 2).clem_inside(p));
    assertFalse(new Point(5, 5).clem_inside(p));

    // The points are (7,7), (1,1) and (3,3): (1,1) matches one of them, so it is not disjoint,
    // while (1,3) matches none.
    MultiPoint many = new BaseMultiPoint(new BasePointsArray(new double[] {7, 1, 3},
        new double[] {7, 1, 3}));
    assertFalse(many.clem_disjoint(new Point(1, 1)));
    assertTrue(many.clem_disjoint(new Point(1, 3)));
  }

  @Test
  public void segmentRelations() {
    Polyline diagonal = line(0, 0, 10, 10);
    // The two diagonals cross at (5,5); the next segment meets this one only at the shared
    // endpoint (10,10); the third, from (0,5) to (1,9), stays above y = x.
    assertTrue(diagonal.clem_crossPolyline(line(0, 10, 10, 0)));
    assertTrue(diagonal.clem_touchPolyline(line(10, 10, 20, 10)));
    assertTrue(diagonal.clem_disjointPolyline(line(0, 5, 1, 9)));

    // A path clipped to an envelope keeps the piece inside, cut at the edges.
    ArrayList pieces = new ArrayList();
    // The path runs along y = 5 from x 0 to 20; the envelope spans x 5..15, so clip appends one
    // piece to the list, from (5,5) to (15,5).
    new BasePath(new BasePointsArray(new double[] {0, 20}, new double[] {5, 5}))
        .clip(new Envelope(5, 0, 10, 10), pieces);
    assertEquals(1, pieces.size());
    PointCollection cut = ((Path) pieces.get(0)).getPoints();
    assertEquals(new Point(5, 5), cut.getStartPoint());
    assertEquals(new Point(15, 5), cut.getEndPoint());
  }

  @Test
  public void triangleSurvivesAnAreaRoundTrip() {
    // Java's Area does not repeat a ring's first point, so a triangle comes back with three vertices.
    BasePolygon triangle = new BasePolygon(new Ring[] {new BaseRing(new BasePointsArray(
        new double[] {0, 10, 5, 0}, new double[] {0, 0, 5, 0}))});
    // The triangle (0,0), (10,0), (5,5) is cut by the band y 3..10; its width at y = 3 is 4, so
    // the tip has area 0.5 * 4 * 2 = 4, and a non-null first ring shows the three-vertex result
    // still forms a ring.
    Polygon cut = BasePolygon.intersection(triangle, new BasePolygon(new Ring[] {ring(0, 3, 10, 10)}));
    assertTrue(cut != null && cut.getRing(0) != null);
    assertEquals(4, cut.getArea(), 1e-9); // the tip above y = 3
  }

  @Test
  public void polygonWithHoleSurvivesSerialization() throws Exception {
    BasePolygon p = new BasePolygon(new Ring[] {ring(0, 0, 10, 10), ring(4, 4, 6, 6)});
    assertEquals(96, p.getArea(), 1e-9); // works out the nesting before it is written
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectOutputStream out = new ObjectOutputStream(bytes);
    // Written into an in-memory byte array and read back with standard Java object streams.
    out.writeObject(p);
    out.close();
    Polygon back = (Polygon) new ObjectInputStream(
        new ByteArrayInputStream(bytes.toByteArray())).readObject();
    assertEquals(96, back.getArea(), 1e-9);
    // The centre point still falls in the hole after reading (code 2), so the hole survives
    // serialization.
    assertEquals(2, back.clem_relatePoint(5, 5));
  }

  @Test
  public void combinedGeometriesGrowTheirEnvelope() {
    BasePolygon p = new BasePolygon(new Ring[] {ring(0, 0, 2, 2)});
    // The envelope is asked for before combineWith, so the later check shows it widens to cover
    // the added ring instead of staying at the first ring's (0,0,2,2).
    p.getEnvelope();
    p.combineWith(new BasePolygon(new Ring[] {ring(5, 1, 8, 6)}));
    assertEquals(new Envelope(0, 0, 8, 6), p.getEnvelope());
    BasePolyline l = (BasePolyline) line(0, 0, 2, 2);
    l.getEnvelope();
    l.combineWith(line(5, 1, 8, 6));
    assertEquals(new Envelope(0, 0, 8, 6), l.getEnvelope());
  }

  @Test
  public void insertingPlainPointsKeepsTheExistingMValues() {
    MBasePointsArray a = new MBasePointsArray(new double[] {0, 1, 2}, new double[] {0, 1, 2},
        new double[] {10, 11, 12});
    a.insertPoints(1, new Point[] {new Point(5, 5)});
    // The inserted plain Point gets M 0 at index 1, and the old M values 10, 11, 12 keep their
    // order around it.
    assertArrayEquals(new double[] {10, 0, 11, 12}, a.getM(), 0);
  }

  @Test
  public void polylineClippedToPolygonKeepsOnlyInsidePieces() {
    BasePolygon square = new BasePolygon(new Ring[] {ring(0, 0, 10, 10), ring(4, 4, 6, 6)});
    // The first path ends inside the square; the second starts outside it and enters at x = 0.
    BasePolyline l = (BasePolyline) line(5, 1, 5, 2);
    l.combineWith(line(-5, 8, 2, 8));
    // The first path, x = 5 from y 1 to 2, lies in the filled part below the hole and is kept
    // whole; the second, along y = 8 from x -5 to 2, is cut to start at the square's left edge.
    Polyline cut = (Polyline) l.clipToPolygon(square);
    assertEquals(2, cut.size());
    assertEquals(new Point(0, 8), cut.getPath(1).getPoints().getStartPoint());
    // A path that starts in the hole enters the polygon where it leaves the hole.
    cut = (Polyline) line(5, 5, 5, 8).clipToPolygon(square);
    // The path x = 5 from y 5 to 8 starts inside the hole (4..6), so the kept piece runs from y 6
    // to 8.
    assertEquals(1, cut.size());
    assertEquals(new Point(5, 6), cut.getPath(0).getPoints().getStartPoint());
  }
}
